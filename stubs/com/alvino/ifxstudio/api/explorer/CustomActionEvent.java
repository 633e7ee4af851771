// Stand-in of the host IDE: the event that asks a node or extension to run one of its actions.
package com.alvino.ifxstudio.api.explorer;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;

public class CustomActionEvent {
	private final Object source;
	private final int actionCode;

	public CustomActionEvent(Object source, int actionCode) {
		this.source = source;
		this.actionCode = actionCode;
	}

	public int getActionCode() {
		return actionCode;
	}

	public Object getSource() {
		return source;
	}

	public StudioWorkspace getWorkspace() {
		return StudioApplication.getCurrentWorkspace();
	}
}

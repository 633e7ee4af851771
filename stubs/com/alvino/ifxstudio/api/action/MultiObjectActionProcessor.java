// Stand-in of the host IDE: runs an action on several selected nodes at once.
package com.alvino.ifxstudio.api.action;

import com.alvino.ifxstudio.api.explorer.StudioNode;

public interface MultiObjectActionProcessor {
	StudioAction[] getMultiObjectActions();

	boolean isMultiObjectActionEnabled(int actionCode, StudioNode[] nodes);

	boolean isMultiObjectActionSupported(int actionCode, StudioNode[] nodes);

	int performMultiObjectAction(int actionCode, StudioNode[] nodes);
}

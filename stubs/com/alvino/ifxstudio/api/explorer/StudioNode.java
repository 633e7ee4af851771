// Stand-in of the host IDE: a node of the explorer tree.
package com.alvino.ifxstudio.api.explorer;

import com.alvino.ifxstudio.api.action.StudioAction;

import javax.swing.Icon;

public interface StudioNode {
	String getCaption();

	Icon getIcon(int iconID);

	StudioAction[] getCustomActions();

	boolean isActionSupported(int actionCode);

	boolean isActionEnabled(int actionCode);

	int performCustomAction(CustomActionEvent event);

	boolean allowsChildren();

	StudioNode[] getChildren(boolean refresh);

	StudioNode[] refresh(StudioNode[] children, int mode);

	Class getDocumentClass(int actionCode);

	Object getProperty(Object key);

	void putProperty(Object key, Object value);

	int processEvent(NodeEvent event) throws Exception;
}

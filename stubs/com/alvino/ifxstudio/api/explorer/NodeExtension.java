// Stand-in of the host IDE: adds actions to the host's nodes that it matches.
package com.alvino.ifxstudio.api.explorer;

import com.alvino.ifxstudio.api.action.StudioAction;

import javax.swing.Icon;

public interface NodeExtension {
	boolean matchNode(StudioNode node);

	StudioAction[] getCustomActions(StudioNode node);

	boolean isActionSupported(StudioNode node, int actionCode);

	boolean isActionEnabled(StudioNode node, int actionCode);

	Icon getIcon(StudioNode node, Icon icon, int iconID);

	int performCustomAction(StudioNode node, CustomActionEvent event);

	Class getDocumentClass(int actionCode);
}

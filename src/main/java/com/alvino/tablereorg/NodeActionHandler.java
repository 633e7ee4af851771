/*
 * Opens each given node in the current workspace's object editor with the reorganisation toolbar
 * action code, and skips nodes that NodeChecks rejects, such as those whose session is not
 * connected.
 */
package com.alvino.tablereorg;

import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.servermanager.utils.NodeChecks;

/**
 * Opens nodes in the host's object editor.
 */
class NodeActionHandler {

	/** Opens each node the editor can open. */
	static void handle(StudioNode[] nodes) {
		for (int i = 0; i < nodes.length; i++)
			if (NodeChecks.canOpenEditor(nodes[i]))
				StudioApplication.getCurrentWorkspace().invokeObjectEditor(nodes[i], TableReorgExtension.toolbarActionCode);
	}
}

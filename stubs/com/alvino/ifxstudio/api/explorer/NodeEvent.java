// Stand-in of the host IDE: tells a node about its tree node (6: added, 8: removed, 7: properties asked).
package com.alvino.ifxstudio.api.explorer;

import javax.swing.tree.DefaultMutableTreeNode;

public class NodeEvent {
	public final int eventType;
	private final StudioExplorer explorer;
	private final DefaultMutableTreeNode treeNode;

	public NodeEvent(int eventType, StudioExplorer explorer, DefaultMutableTreeNode treeNode) {
		this.eventType = eventType;
		this.explorer = explorer;
		this.treeNode = treeNode;
	}

	public int getEventType() {
		return eventType;
	}

	public StudioExplorer getExplorer() {
		return explorer;
	}

	public DefaultMutableTreeNode getTreeNode() {
		return treeNode;
	}
}

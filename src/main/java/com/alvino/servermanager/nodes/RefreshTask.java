/*
 * Asks the explorer that holds a server node to refresh that node's tree entry; nothing happens
 * when the node has no explorer.
 */
package com.alvino.servermanager.nodes;

import com.alvino.ifxstudio.api.explorer.StudioExplorer;

/**
 * Refreshes the tree node of a {@link ServerNode} in its explorer.
 */
class RefreshTask implements Runnable {
	private final ServerNode node;

	RefreshTask(ServerNode node) {
		this.node = node;
	}

	public void run() {
		StudioExplorer explorer = ServerNode.getExplorer(node);
		if (explorer != null)
			explorer.refreshTree(ServerNode.getTreeNode(node), 0);
	}
}

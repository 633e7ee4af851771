/*
 * Wraps a call to the node's expandParentNode in a Runnable, so it runs on whichever thread later
 * runs the task.
 */
package com.alvino.servermanager.nodes;

/**
 * Expands a {@link DatabaseSpaceNode} in its explorer.
 */
class ExpandNodeTask implements Runnable {
	private final DatabaseSpaceNode node;

	ExpandNodeTask(DatabaseSpaceNode node) {
		this.node = node;
	}

	public void run() {
		node.expandParentNode();
	}
}

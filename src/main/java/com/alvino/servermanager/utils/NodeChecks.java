/*
 * Decides whether a node can open in the object editor: it must be a DatabaseObject whose
 * accessor's session is connected. The instanceof test runs first, so other nodes never reach the
 * cast.
 */
package com.alvino.servermanager.utils;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;

/**
 * Checks on explorer nodes.
 */
public class NodeChecks {

	/** Whether the host's object editor can open the node: a database object whose session is connected. */
	public static boolean canOpenEditor(StudioNode node) {
		return node instanceof DatabaseObject && ((DatabaseObject) node).getAccessor().getSession().isConnected();
	}
}

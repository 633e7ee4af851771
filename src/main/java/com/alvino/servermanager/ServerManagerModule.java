/*
 * Hands the host application the module's contributions: the nodes shown under each server, the
 * table reorganisation extension, and the processor for actions on several selected sessions.
 * Creating a module records it in the static instance field, so other code can reach it. Each
 * getter builds new objects on every call, except the server node, which comes from
 * ServerNode.getInstance rather than a constructor.
 */
package com.alvino.servermanager;

import com.alvino.ifxstudio.api.action.MultiObjectActionProcessor;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.servermanager.nodes.DatabaseListNode;
import com.alvino.servermanager.nodes.DatabaseSpaceNode;
import com.alvino.servermanager.nodes.MultiObjectNode;
import com.alvino.servermanager.nodes.ServerNode;
import com.alvino.servermanager.nodes.ServerSessionNode;
import com.alvino.tablereorg.TableReorgExtension;

/**
 * The server manager module: the parts it gives the host.
 */
public class ServerManagerModule {
	public static ServerManagerModule instance;

	public ServerManagerModule() {
		// Overwritten by every construction, so the field refers to the module built last.
		instance = this;
	}

	/**
	 * The nodes the module adds under a server; the databases space node wraps
	 * the host's databases folder node.
	 */
	public StudioNode[] getServerNodes(DatabaseAccessor accessor, DatabaseObject databasesFolder) {
		// The order is server, sessions, databases list, then the dbspace wrapper; a new array is
		// built on every call.
		return new StudioNode[] { ServerNode.getInstance(accessor), new ServerSessionNode(accessor),
				new DatabaseListNode(accessor), new DatabaseSpaceNode(databasesFolder) };
	}

	public NodeExtension[] getNodeExtensions() {
		return new NodeExtension[] { new TableReorgExtension() };
	}

	/** The processor of the actions on several session nodes. */
	public MultiObjectActionProcessor getMultiObjectProcessor() {
		return new MultiObjectNode();
	}
}

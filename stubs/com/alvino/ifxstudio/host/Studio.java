// Stand-in of the host IDE: its start; connects to the server of the settings and shows the module's nodes in the explorer.
package com.alvino.ifxstudio.host;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.servermanager.ServerManagerModule;

import javax.swing.SwingUtilities;

import serverstub.ServerReplacement;

public class Studio {

	/** Connects to the server named by the setting server.url, else to a new server replacement. */
	public static DatabaseSession connect() throws Exception {
		String url = System.getProperty("server.url");
		return new DatabaseSession(url == null ? ServerReplacement.start() : url);
	}

	/** The workspace with one server: the host's databases folder and the nodes the module adds. */
	public static StudioWorkspace open(DatabaseSession session, ServerManagerModule module) {
		DatabaseAccessor accessor = session.createAccessor();
		HostNode server = new HostNode(accessor, HostNode.SERVER, session.getServerName());
		HostNode databases = new HostNode(accessor, HostNode.DATABASES, "Databases");
		StudioNode[] nodes = module.getServerNodes(accessor, databases);
		server.children = new StudioNode[nodes.length + 1];
		server.children[0] = databases;
		System.arraycopy(nodes, 0, server.children, 1, nodes.length);
		return new StudioWorkspace(server, module.getNodeExtensions(), module.getMultiObjectProcessor());
	}

	public static void main(String[] args) throws Exception {
		final DatabaseSession session = connect();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				open(session, new ServerManagerModule()).getFrame().setVisible(true);
			}
		});
	}
}

/*
 * Builds a property page named after the sessions node: it has DatabaseSpaceNode load the server
 * properties into the session, then copies them into its own properties.
 */
package com.alvino.servermanager.nodes;

import com.alvino.ifxstudio.api.db.BasicDatabaseObject;

/**
 * The server's properties, as {@link DatabaseSpaceNode#loadServerProperties}
 * keeps them in the session.
 */
public class ServerPropertyPage extends BasicDatabaseObject {

	public ServerPropertyPage(ServerSessionNode sessions) {
		super(sessions.getAccessor(), null, sessions.getCaption());
		// Must come before the copy, which reads what this loads into the session.
		DatabaseSpaceNode.loadServerProperties(accessor);
		properties.putAll(accessor.getSession().getProperties());
	}
}

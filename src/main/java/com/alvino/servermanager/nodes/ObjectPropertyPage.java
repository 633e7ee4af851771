/*
 * Wraps a ServerSessionNode, takes its accessor and caption, and answers its children by
 * delegating to loadChildProperties, whatever the refresh flag is.
 */
package com.alvino.servermanager.nodes;

import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.explorer.StudioNode;

/**
 * The properties of the sessions: its children are the sessions with the
 * properties that {@link ServerSessionNode#loadChildProperties()} loads.
 */
public class ObjectPropertyPage extends BasicDatabaseObject {
	private final ServerSessionNode sessions;

	public ObjectPropertyPage(ServerSessionNode sessions) {
		super(sessions.getAccessor(), null, sessions.getCaption());
		this.sessions = sessions;
	}

	public ObjectPropertyPage(DatabaseAccessor accessor) {
		// Builds a new sessions node for the accessor.
		this(new ServerSessionNode(accessor));
	}

	public StudioNode[] getChildren(boolean refresh) {
		return sessions.loadChildProperties();
	}
}

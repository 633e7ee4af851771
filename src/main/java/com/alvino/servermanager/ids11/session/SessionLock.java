/*
 * Ends server sessions through DbspaceSupport. isHeld tells whether the server is version 11 or
 * later, which the admin API used by release needs. release sends the onmode z command with the
 * session id.
 */
package com.alvino.servermanager.ids11.session;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.servermanager.ids11.dbspace.DbspaceSupport;

import java.sql.SQLException;

/**
 * Ends sessions through the admin API of version 11 servers.
 */
public class SessionLock {
	private final DatabaseAccessor accessor;

	public SessionLock(DatabaseAccessor accessor) {
		this.accessor = accessor;
	}

	/** Whether the server's admin API is usable. */
	public boolean isHeld() {
		return DbspaceSupport.isIds11(accessor);
	}

	/** Ends session id. */
	public void release(String id) throws SQLException {
		// The command goes as three string arguments, with the id as text.
		DbspaceSupport.task(accessor, new String[] { "onmode", "z", id });
	}
}

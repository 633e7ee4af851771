/*
 * Wraps the server's sysadmin.task function. isIds11 parses the major version from the session's
 * version string. task builds a parameterised SELECT with one placeholder per argument, binds each
 * argument as a string and returns the single text result. Other classes check isIds11 before they
 * use task.
 */
package com.alvino.servermanager.ids11.dbspace;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The SQL admin API of version 11 servers.
 */
public class DbspaceSupport {

	/** Whether the server's major version is 11 or later. */
	public static boolean isIds11(DatabaseAccessor accessor) {
		String version = accessor.getSession().getServerVersion();
		// Takes the part before the first dot, so "11.50" gives 11; a version that doesn't start
		// with a number throws NumberFormatException.
		return Integer.parseInt(version.split("\\.")[0].trim()) >= 11;
	}

	/** Runs an admin API command and answers the server's message. */
	public static String task(DatabaseAccessor accessor, String[] arguments) throws SQLException {
		// The first placeholder is written here, so the loop starts at 1; three arguments give
		// SELECT sysadmin.task(?, ?, ?).
		StringBuffer sql = new StringBuffer("SELECT sysadmin.task(?");
		for (int i = 1; i < arguments.length; i++)
			sql.append(", ?");
		PreparedStatement statement = accessor.getConnection().prepareStatement(sql.append(')').toString());
		try {
			for (int i = 0; i < arguments.length; i++)
				statement.setString(i + 1, arguments[i]);
			ResultSet rs = statement.executeQuery();
			// The call returns one row, and its first column holds the server's message.
			rs.next();
			return rs.getString(1);
		} finally {
			// Closing the statement also closes its result set, even when reading the result
			// fails.
			statement.close();
		}
	}
}

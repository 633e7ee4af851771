/*
 * Small helpers that read server facts: a size column masked to 32 bits, the page size from
 * sysmaster.sysshmvals, and feature and setting checks against the properties kept in the session.
 */
package com.alvino.servermanager.utils;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseSession;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads sizes and the server's settings.
 */
public class DatabaseUtils {

	/** A size column, read as an unsigned 32-bit number. */
	public static long readSizeColumn(ResultSet rs, int column) throws SQLException {
		// Keeps the low 32 bits, so a stored -1 reads as 4,294,967,295.
		return rs.getLong(column) & 0xFFFFFFFFL;
	}

	/** The server's page size in bytes. */
	public static long getPageSize(DatabaseAccessor accessor) throws SQLException {
		ResultSet rs = accessor.executeResults("SELECT sh_pagesize FROM sysmaster.sysshmvals");
		try {
			// Reads the first column of the first row; the result set is closed even when reading
			// fails.
			rs.next();
			return rs.getLong(1);
		} finally {
			rs.close();
		}
	}

	/** Whether the server's properties kept in the session hold that feature. */
	public static boolean hasFeature(DatabaseSession session, String name) {
		return session.getProperty(name) != null;
	}

	/** Whether that setting of the server's properties kept in the session is on. */
	public static boolean checkSetting(DatabaseSession session, String name) {
		// Only the exact string "1" counts as on; null and any other value count as off.
		return "1".equals(session.getProperty(name));
	}
}

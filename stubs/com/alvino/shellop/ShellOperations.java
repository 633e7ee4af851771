// Replacement of the shell module: ends a session on the node's server as onmode -z would, through the server's session table.
package com.alvino.shellop;

import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ShellOperations {

	/** Ends session id; true when it is gone. */
	public static boolean terminate(DatabaseObject node, String id, int seconds) throws SQLException {
		Connection connection = node.getAccessor().getConnection();
		PreparedStatement delete = connection.prepareStatement("DELETE FROM sysmaster.syssessions WHERE sid = ?");
		delete.setString(1, id);
		delete.executeUpdate();
		delete.close();
		PreparedStatement check = connection.prepareStatement("SELECT COUNT(*) FROM sysmaster.syssessions WHERE sid = ?");
		check.setString(1, id);
		ResultSet rs = check.executeQuery();
		rs.next();
		boolean gone = rs.getInt(1) == 0;
		check.close();
		return gone;
	}
}

// Replacement of the server's admin API: task() does on the sysmaster tables the commands the module sends.
package serverstub;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Matches the command text exactly and edits or counts rows with one prepared statement per step,
 * binding arguments in order to the statement's parameters; table repack only checks that
 * arguments[0] names a table in schema arguments[1] and changes no data, and any other command
 * throws.
 */
public class AdminTask {
	public static String task(Connection connection, String command, String... arguments) throws SQLException {
		if (command.equals("create dbspace")) {
			if (count(connection, "SELECT COUNT(*) FROM sysmaster.sysdbspaces WHERE name = ?", arguments) > 0)
				throw new SQLException("Space '" + arguments[0] + "' already exists.");
			update(connection, "INSERT INTO sysmaster.sysdbspaces SELECT COALESCE(MAX(dbsnum), 0) + 1, ? FROM sysmaster.sysdbspaces", arguments);
			// the new dbspace takes a chunk of 5000 free pages from the storage pool
			update(connection, "INSERT INTO sysmaster.syschunks SELECT dbsnum, 5000, 5000 FROM sysmaster.sysdbspaces WHERE name = ?", arguments);
			return "Space '" + arguments[0] + "' added.";
		}
		if (command.equals("drop dbspace")) {
			update(connection, "DELETE FROM sysmaster.syschunks WHERE dbsnum IN (SELECT dbsnum FROM sysmaster.sysdbspaces WHERE name = ?)", arguments);
			if (update(connection, "DELETE FROM sysmaster.sysdbspaces WHERE name = ?", arguments) == 0)
				throw new SQLException("Space '" + arguments[0] + "' does not exist.");
			return "Space '" + arguments[0] + "' dropped.";
		}
		if (command.equals("onmode") && arguments[0].equals("z")) {
			if (update(connection, "DELETE FROM sysmaster.syssessions WHERE sid = ?", new String[] { arguments[1] }) == 0)
				throw new SQLException("Session " + arguments[1] + " does not exist.");
			return "Session " + arguments[1] + " terminated.";
		}
		if (command.equals("table repack")) {
			if (count(connection, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE UPPER(TABLE_NAME) = UPPER(?) AND UPPER(TABLE_SCHEMA) = UPPER(?)", arguments) == 0)
				throw new SQLException("Table " + arguments[1] + ":" + arguments[0] + " does not exist.");
			return "Succeeded: table repack " + arguments[1] + ":" + arguments[0];
		}
		throw new SQLException("Unknown admin API command: " + command);
	}

	private static PreparedStatement prepare(Connection connection, String sql, String[] values) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < statement.getParameterMetaData().getParameterCount(); i++)
			statement.setString(i + 1, values[i]);
		return statement;
	}

	private static int update(Connection connection, String sql, String[] values) throws SQLException {
		PreparedStatement statement = prepare(connection, sql, values);
		try {
			return statement.executeUpdate();
		} finally {
			statement.close();
		}
	}

	private static int count(Connection connection, String sql, String[] values) throws SQLException {
		PreparedStatement statement = prepare(connection, sql, values);
		try {
			ResultSet rs = statement.executeQuery();
			rs.next();
			return rs.getInt(1);
		} finally {
			statement.close();
		}
	}
}

// Stand-in of the host IDE: runs SQL for a node on its own JDBC connection to the session's server.
package com.alvino.ifxstudio.api.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DatabaseAccessor {
	private final DatabaseSession session;
	private Connection connection;
	private String database;

	DatabaseAccessor(DatabaseSession session) {
		this.session = session;
	}

	public DatabaseSession getSession() {
		return session;
	}

	public Connection getConnection() throws SQLException {
		if (connection == null)
			connection = DriverManager.getConnection(session.url);
		return connection;
	}

	/** The current database; on the server replacement a database is a schema. */
	public String getDatabase() {
		return database;
	}

	public void switchDatabase(String name) throws SQLException {
		getConnection().setSchema(name);
		database = name;
	}

	public ResultSet executeResults(String sql) throws SQLException {
		Statement statement = getConnection().createStatement();
		statement.closeOnCompletion();
		return statement.executeQuery(sql);
	}
}

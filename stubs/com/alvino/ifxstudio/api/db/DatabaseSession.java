// Stand-in of the host IDE: a login to a server over JDBC; the server's version comes from the setting server.version.
package com.alvino.ifxstudio.api.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;

public class DatabaseSession {
	final String url;
	private final Connection connection;
	private final String serverName;
	private final String profileName;
	private final String serverVersion = System.getProperty("server.version", "11.70.FC1");
	private final LoginParameters loginParameters = new LoginParameters();
	private final HashMap properties = new HashMap();

	public DatabaseSession(String url) throws SQLException {
		this.url = url;
		connection = DriverManager.getConnection(url);
		serverName = connection.getCatalog();
		profileName = connection.getMetaData().getUserName();
	}

	public String getServerName() {
		return serverName;
	}

	public String getProfileName() {
		return profileName;
	}

	public String getServerVersion() {
		return serverVersion;
	}

	public LoginParameters getLoginParameters() {
		return loginParameters;
	}

	public boolean isConnected() {
		try {
			return !connection.isClosed();
		} catch (SQLException ex) {
			return false;
		}
	}

	public boolean isAlive() {
		try {
			return connection.isValid(2);
		} catch (SQLException ex) {
			return false;
		}
	}

	public DatabaseAccessor createAccessor() {
		return new DatabaseAccessor(this);
	}

	public void switchDatabase(String name) throws SQLException {
		connection.setSchema(name);
	}

	public void setTransactionIsolation(int level) throws SQLException {
		connection.setTransactionIsolation(level);
	}

	public Object getProperty(Object key) {
		return properties.get(key);
	}

	public void setProperty(Object key, Object value) {
		properties.put(key, value);
	}

	public HashMap getProperties() {
		return properties;
	}
}

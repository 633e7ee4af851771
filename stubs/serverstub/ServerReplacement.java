// Replacement of the database server: a new H2 in-memory database with the catalog of catalog.sql and the user's data.
package serverstub;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;

import org.h2.tools.RunScript;

public class ServerReplacement {
	private static int servers;

	/** Starts a server and answers its URL; the setting server.data names an SQL script with the user's data. */
	public static synchronized String start() throws Exception {
		String url = "jdbc:h2:mem:server" + (++servers) + ";DB_CLOSE_DELAY=-1";
		Connection connection = DriverManager.getConnection(url);
		RunScript.execute(connection, new InputStreamReader(ServerReplacement.class.getResourceAsStream("catalog.sql"), "UTF-8"));
		String data = System.getProperty("server.data");
		if (data != null)
			RunScript.execute(connection, new FileReader(data));
		connection.close();
		return url;
	}
}

/*
 * Reads and changes a server's dbspaces through SQL on the sysmaster catalog and through the admin
 * API in DbspaceSupport. getInstance keeps one manager per accessor in a shared map, so dialogs
 * opened on the same server share a manager. getDbspaces joins dbspaces with their chunks and
 * turns page counts into bytes with the server's page size. updateNode fills in a server node's
 * weight and liveness. Adding and dropping go through sysadmin task commands.
 */
package com.alvino.servermanager.ids11.dbspace;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.servermanager.nodes.DatabaseItemNode;
import com.alvino.servermanager.nodes.ServerNode;
import com.alvino.servermanager.utils.DatabaseUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Reads and changes the dbspaces of a server; one manager per accessor.
 */
public class DbspaceManager {
	/**
	 * Keyed by accessor through its equals and hashCode; nothing in this class removes an entry,
	 * so a manager lasts as long as the class.
	 */
	private static Map instances = new HashMap();
	private final DatabaseAccessor accessor;

	private DbspaceManager(DatabaseAccessor accessor) {
		this.accessor = accessor;
	}

	/**
	 * Synchronized so that two threads asking for the same accessor cannot each create and store a
	 * manager.
	 */
	public static synchronized DbspaceManager getInstance(DatabaseAccessor accessor) {
		DbspaceManager manager = (DbspaceManager) instances.get(accessor);
		if (manager == null) {
			manager = new DbspaceManager(accessor);
			instances.put(accessor, manager);
		}
		return manager;
	}

	/** The dbspaces, with their used, free and total bytes. */
	public DatabaseItemNode[] getDbspaces(ServerNode node) throws SQLException {
		// Chunk sizes and free counts are in pages, so each sum is multiplied by this value; for
		// example, 1000 pages of 2048 bytes gives 2,048,000 bytes.
		long pageSize = DatabaseUtils.getPageSize(accessor);
		// The left join keeps dbspaces that have no chunks; their sums are SQL NULL, which getLong
		// reads as 0, so all their sizes are 0.
		ResultSet rs = accessor.executeResults("SELECT d.name, SUM(c.chksize), SUM(c.nfree) FROM sysmaster.sysdbspaces d"
				+ " LEFT JOIN sysmaster.syschunks c ON c.dbsnum = d.dbsnum GROUP BY d.name ORDER BY d.name");
		Vector dbspaces = new Vector();
		while (rs.next()) {
			// The name is trimmed before it becomes the node's name.
			DatabaseItemNode dbspace = new DatabaseItemNode(accessor, rs.getString(1).trim());
			long total = rs.getLong(2) * pageSize;
			long free = rs.getLong(3) * pageSize;
			// Used bytes are total minus free; with 500 pages in total, 100 of them free, and
			// 2048-byte pages, used is 400 × 2048 = 819,200.
			dbspace.putProperty(DatabaseItemNode.dataSize, new Long(total - free));
			dbspace.putProperty(DatabaseItemNode.reservedSize, new Long(free));
			dbspace.putProperty(DatabaseItemNode.totalSize, new Long(total));
			dbspace.putProperty(DatabaseItemNode.sizeKnown, Boolean.TRUE);
			dbspaces.add(dbspace);
		}
		rs.close();
		return (DatabaseItemNode[]) dbspaces.toArray(new DatabaseItemNode[0]);
	}

	/** Sets the node's active (session alive), weight (total bytes) and timestamp (now). */
	public void updateNode(ServerNode node) throws SQLException {
		// Sums every chunk on the server; with no chunks the sum is NULL and the weight becomes 0.
		ResultSet rs = accessor.executeResults("SELECT SUM(chksize) FROM sysmaster.syschunks");
		// An aggregate with no GROUP BY always yields one row, so the result of next is not
		// checked.
		rs.next();
		node.setWeight(rs.getLong(1) * DatabaseUtils.getPageSize(accessor));
		rs.close();
		node.setActive(accessor.getSession().isAlive());
		node.setTimestamp(System.currentTimeMillis());
	}

	public void addDbspace(String name) throws SQLException {
		DbspaceSupport.task(accessor, new String[] { "create dbspace", name });
	}

	public void dropDbspace(String name) throws SQLException {
		DbspaceSupport.task(accessor, new String[] { "drop dbspace", name });
	}
}

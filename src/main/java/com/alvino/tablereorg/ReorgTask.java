/*
 * Repacks tables one at a time with the admin API "table repack" command, passing the table
 * caption and the accessor's database. Each row's status gets the server's message or the SQL
 * error text, and a failure doesn't stop the other tables. At the end the status line reads, for
 * example, "2 of 3 tables repacked.". The nodes must line up with document.tables, and each must
 * be a DatabaseObject.
 */
package com.alvino.tablereorg;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.servermanager.ids11.dbspace.DbspaceSupport;

import java.sql.SQLException;

/**
 * Repacks each table through the admin API and writes each result and the
 * final status into the document.
 */
class ReorgTask implements Runnable {
	private final ReorgDocument document;
	private final StudioNode[] nodes;

	ReorgTask(TableReorgExtension extension, ReorgDocument document, StudioNode[] nodes) {
		this.document = document;
		this.nodes = nodes;
	}

	public void run() {
		int repacked = 0;
		for (int i = 0; i < nodes.length; i++) {
			DatabaseAccessor accessor = ((DatabaseObject) nodes[i]).getAccessor();
			try {
				document.tables[i].setStatus(DbspaceSupport.task(accessor,
						new String[] { "table repack", nodes[i].getCaption(), accessor.getDatabase() }));
				// Counted only when task returns without throwing.
				repacked++;
			} catch (SQLException ex) {
				document.tables[i].setStatus(ex.getMessage());
			}
		}
		document.syncStatus(repacked + " of " + nodes.length + " tables repacked.");
	}
}

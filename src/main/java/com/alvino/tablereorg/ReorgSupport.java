/*
 * Checks and starts a reorganisation. canProceed allows only version 11 or later servers and, when
 * tell is set, explains a refusal in an error dialog over the frame. createDocument builds the
 * ReorgDocument for the nodes.
 */
package com.alvino.tablereorg;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.servermanager.ids11.dbspace.DbspaceSupport;

import javax.swing.JFrame;

/**
 * Starts a table reorganisation.
 */
public class ReorgSupport {

	/** Tables are repacked through the admin API of version 11 servers; older servers refuse. */
	public static boolean canProceed(JFrame frame, DatabaseAccessor accessor, boolean tell) {
		if (DbspaceSupport.isIds11(accessor))
			return true;
		// With tell false the refusal is silent.
		if (tell)
			NarrowOptionPane.showErrorDialog(frame, "Tables are reorganised on version 11 servers or later.");
		return false;
	}

	public static ReorgDocument createDocument(StudioNode[] nodes) {
		return new ReorgDocument(nodes);
	}
}

// Replacement of the shell module: there is no shell to the server here, so its document says so.
package com.alvino.shellop;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.StudioDocument;

import javax.swing.JLabel;

public class ShellDocuments {
	public static StudioDocument createDocument(DatabaseObject node, int mode) {
		StudioDocument document = new StudioDocument();
		document.add(new JLabel("No shell to server " + node.getAccessor().getSession().getServerName() + " is available here."));
		return document;
	}
}

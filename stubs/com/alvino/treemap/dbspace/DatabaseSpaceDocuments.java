// Replacement of the treemap module: finds an open treemap document among the workspace's documents.
package com.alvino.treemap.dbspace;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioDocument;
import com.alvino.servermanager.treemaps.ServerDocument;

public class DatabaseSpaceDocuments {

	/** The open ServerDocument of that accessor and name, else null. */
	public static ServerDocument findDocument(DatabaseAccessor accessor, String name) {
		StudioDocument[] documents = StudioApplication.getCurrentWorkspace().getDocuments();
		for (int i = 0; i < documents.length; i++)
			if (documents[i] instanceof ServerDocument && ((ServerDocument) documents[i]).getAccessor() == accessor
					&& name.equals(documents[i].getName()))
				return (ServerDocument) documents[i];
		return null;
	}
}

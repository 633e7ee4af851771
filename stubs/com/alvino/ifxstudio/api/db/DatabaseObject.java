// Stand-in of the host IDE: an explorer node that stands for an object of a database server.
package com.alvino.ifxstudio.api.db;

import com.alvino.ifxstudio.api.explorer.StudioNode;

public interface DatabaseObject extends StudioNode {
	DatabaseAccessor getAccessor();

	/** The kind of object: 11 a database, 101 a table, 110 the databases folder. */
	int getType();
}

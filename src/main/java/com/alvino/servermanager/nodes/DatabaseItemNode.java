/*
 * A named object that keeps its sizes as properties under the key constants below; DbspaceManager
 * fills them, and ServerDocument and DbspaceEditDialog read them. isSizeKnown holds only when the
 * sizeKnown property is exactly Boolean.TRUE. Ordering compares names with String.compareTo, so it
 * is case sensitive.
 */
package com.alvino.servermanager.nodes;

import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;

/**
 * An item with sizes: a database of a {@link DatabaseListNode} or a dbspace
 * of a {@link ServerNode}. Items sort by name.
 */
public class DatabaseItemNode extends BasicDatabaseObject implements Comparable {
	public static final String dataSize = "dataSize";
	public static final String reservedSize = "reservedSize";
	public static final String totalSize = "totalSize";
	public static final String sizeKnown = "sizeKnown";
	public static final String timestamp = "timestamp";

	public DatabaseItemNode(DatabaseAccessor accessor, String name) {
		super(accessor, null, name);
	}

	public String getName() {
		return name;
	}

	public boolean isSizeKnown() {
		return Boolean.TRUE.equals(getProperty(sizeKnown));
	}

	public int compareTo(Object other) {
		// Throws ClassCastException when compared with anything other than a DatabaseItemNode.
		return name.compareTo(((DatabaseItemNode) other).name);
	}
}

/*
 * A single shared instance that answers whether a server reports database sizes by delegating to
 * the version check in DbspaceSupport, so only version 11 and later servers qualify.
 */
package com.alvino.servermanager.utils;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.servermanager.ids11.dbspace.DbspaceSupport;

/**
 * Tells which servers report the sizes of databases.
 */
public class SizeSupport {
	private static final SizeSupport instance = new SizeSupport();

	public static SizeSupport instance() {
		return instance;
	}

	/** Version 11 servers report sizes. */
	public boolean isSupported(DatabaseAccessor accessor) {
		return DbspaceSupport.isIds11(accessor);
	}
}

/*
 * Keeps the explorer that an action reads its selection from, and hands it out through a static
 * accessor that takes the host.
 */
package com.alvino.servermanager;

import com.alvino.ifxstudio.api.explorer.StudioExplorer;

/**
 * Owner of a {@link CustomActionListener}: the explorer whose selected node it acts on.
 */
class NodeSelectionHost {
	private StudioExplorer selectionSource;

	static StudioExplorer getSelectionSource(NodeSelectionHost host) {
		return host.selectionSource;
	}
}

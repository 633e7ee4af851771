package com.alvino.servermanager.nodes;

/**
 * A node whose children can be reloaded.
 */
public interface RefreshableNodeProvider {
}

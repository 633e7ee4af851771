/*
 * Lets a node give the DatabaseObjectNode it stands for.
 */
package com.alvino.servermanager.nodes;

/**
 * A node that stands for a {@link DatabaseObjectNode}.
 */
public interface ObjectNode {
	DatabaseObjectNode getDatabaseObject();
}

/*
 * Shows a node's children as a slice-and-dice treemap. loadObject takes the accessor and the
 * caption from the node, gets sized children from a DatabaseSpaceNode or plain children from any
 * other node, and turns each child's totalSize into a weight. paintComponent then cuts the
 * remaining rectangle into one tile per child, in order.
 */
package com.alvino.servermanager.treemaps;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioDocument;
import com.alvino.servermanager.nodes.DatabaseItemNode;
import com.alvino.servermanager.nodes.DatabaseSpaceNode;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws the children of a node as a treemap: each child a tile, its area
 * by the child's total size, or equal when sizes are not known.
 */
public class ServerDocument extends StudioDocument {
	private DatabaseAccessor accessor;
	/**
	 * Empty until loadObject runs, so painting before loading draws nothing.
	 */
	private StudioNode[] children = new StudioNode[0];
	private double[] weights = new double[0];

	/** Loads the node's children; the document is then found by the node's accessor and caption. */
	public void loadObject(StudioNode node, int mode) {
		// The node must be a DatabaseObject, or this cast throws.
		accessor = ((DatabaseObject) node).getAccessor();
		setName(node.getCaption());
		StudioNode[] loaded = node instanceof DatabaseSpaceNode ? ((DatabaseSpaceNode) node).getSizedChildren()
				: node.getChildren(false);
		children = loaded == null ? new StudioNode[0] : loaded;
		weights = new double[children.length];
		for (int i = 0; i < children.length; i++) {
			Object size = children[i].getProperty(DatabaseItemNode.totalSize);
			// Missing, non-Long or non-positive sizes weigh 1, so every child gets a tile, and the
			// weight total is never zero when there are children.
			weights[i] = size instanceof Long && ((Long) size).longValue() > 0 ? ((Long) size).doubleValue() : 1;
		}
		repaint();
	}

	public DatabaseAccessor getAccessor() {
		return accessor;
	}

	/** Lays the tiles out in slices along the longer side, each tile taking its weight's share of the space still left. */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Holds the sum of the weights not yet drawn.
		double rest = 0;
		for (int i = 0; i < weights.length; i++)
			rest += weights[i];
		int x = 0, y = 0, width = getWidth(), height = getHeight();
		for (int i = 0; i < children.length; i++) {
			boolean across = width >= height;
			// A tile takes its weight's share of what is left along the longer side. With weights
			// 3 and 1 in 400x100, the first tile is 400*3/4 = 300 wide; that leaves 100x100, where
			// a tie goes across, so the second is 100*1/1 = 100.
			int extent = (int) Math.round((across ? width : height) * weights[i] / rest);
			int tileWidth = across ? extent : width, tileHeight = across ? height : extent;
			g.setColor(Color.getHSBColor(i * 0.13f, 0.35f, 0.95f));
			g.fillRect(x, y, tileWidth, tileHeight);
			g.setColor(Color.DARK_GRAY);
			g.drawRect(x, y, tileWidth - 1, tileHeight - 1);
			g.drawString(String.valueOf(children[i].getCaption()), x + 4, y + 14);
			if (across) {
				x += extent;
				width -= extent;
			} else {
				y += extent;
				height -= extent;
			}
			// Removing the drawn weight makes the last tile take all the space left, which absorbs
			// rounding errors.
			rest -= weights[i];
		}
	}
}

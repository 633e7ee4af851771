// Stand-in of the host IDE: the explorer tree; loads a node's children when it is expanded.
package com.alvino.ifxstudio.api.explorer;

import com.alvino.ifxstudio.api.workspace.StudioWorkspace;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class StudioExplorer extends JTree implements TreeWillExpandListener {

	public StudioExplorer(StudioNode root) {
		super(new DefaultTreeModel(new DefaultMutableTreeNode(root, true), true));
		addTreeWillExpandListener(this);
		setCellRenderer(new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
					boolean expanded, boolean leaf, int row, boolean focus) {
				super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
				StudioNode node = (StudioNode) ((DefaultMutableTreeNode) value).getUserObject();
				String caption = node.getCaption();
				// hidden captions are empty: show the node's class instead
				setText(caption == null || caption.length() == 0 ? node.getClass().getSimpleName() : caption);
				Icon icon = node.getIcon(expanded ? 2 : 0);
				if (icon != null)
					setIcon(icon);
				return this;
			}
		});
		// the root starts expanded: its children are loaded now
		rebuildTree((DefaultMutableTreeNode) getModel().getRoot(), root);
	}

	public JTree getTree() {
		return this;
	}

	public void treeWillExpand(TreeExpansionEvent event) {
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();
		if (treeNode.getChildCount() == 0)
			rebuildTree(treeNode, (StudioNode) treeNode.getUserObject());
	}

	public void treeWillCollapse(TreeExpansionEvent event) {
	}

	public void refreshTree(DefaultMutableTreeNode treeNode, int mode) {
		load(treeNode, (StudioNode) treeNode.getUserObject(), true);
	}

	public void rebuildTree(DefaultMutableTreeNode treeNode, StudioNode node) {
		load(treeNode, node, false);
	}

	public void expand(DefaultMutableTreeNode treeNode) {
		expandPath(new TreePath(treeNode.getPath()));
	}

	public List getSelectedNodes() {
		List nodes = new ArrayList();
		TreePath[] paths = getSelectionPaths();
		for (int i = 0; paths != null && i < paths.length; i++)
			nodes.add(((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject());
		return nodes;
	}

	/** Replaces the tree node's children by the node's, sending 8 to the old and 6 to the new. */
	private void load(DefaultMutableTreeNode treeNode, StudioNode node, boolean refresh) {
		StudioNode[] children;
		try {
			children = node.getChildren(refresh);
		} catch (Throwable ex) {
			StudioWorkspace.report(ex);
			return;
		}
		for (int i = 0; i < treeNode.getChildCount(); i++)
			send(8, (DefaultMutableTreeNode) treeNode.getChildAt(i));
		treeNode.removeAllChildren();
		for (int i = 0; children != null && i < children.length; i++) {
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(children[i], children[i].allowsChildren());
			treeNode.add(child);
			send(6, child);
		}
		((DefaultTreeModel) getModel()).nodeStructureChanged(treeNode);
	}

	private void send(int eventType, DefaultMutableTreeNode treeNode) {
		try {
			((StudioNode) treeNode.getUserObject()).processEvent(new NodeEvent(eventType, this, treeNode));
		} catch (Throwable ex) {
			StudioWorkspace.report(ex);
		}
	}
}

// Stand-in of the host IDE: the workspace window, with the explorer, its right-click menus and the documents as tabs.
package com.alvino.ifxstudio.api.workspace;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.MultiObjectActionProcessor;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeEvent;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class StudioWorkspace {
	private final JFrame frame = new JFrame(StudioApplication.getTitle());
	private final JTabbedPane documents = new JTabbedPane();
	private final StudioExplorer explorer;
	private final NodeExtension[] extensions;
	private final List processors = new ArrayList();
	private final StudioDocument propertiesDocument = new PropertiesView();

	/** The host's properties page: the node's properties and those of its children. */
	private static class PropertiesView extends StudioDocument {
		private final DefaultTableModel rows = new DefaultTableModel(new Object[] { "Property", "Value" }, 0);
		{
			add(new JScrollPane(new JTable(rows)));
		}

		public void loadObject(StudioNode node, int mode) {
			rows.setRowCount(0);
			addRows("", node);
			StudioNode[] children = node.getChildren(false);
			for (int i = 0; children != null && i < children.length; i++)
				addRows(children[i].getCaption() + ": ", children[i]);
		}

		private void addRows(String prefix, StudioNode node) {
			if (node instanceof BasicDatabaseObject) {
				Iterator it = ((BasicDatabaseObject) node).getProperties().entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					rows.addRow(new Object[] { prefix + entry.getKey(), entry.getValue() });
				}
			}
		}
	}

	public StudioWorkspace(StudioNode root, NodeExtension[] extensions, MultiObjectActionProcessor processor) {
		this.extensions = extensions;
		processors.add(processor);
		for (int i = 0; i < extensions.length; i++)
			if (extensions[i] instanceof MultiObjectActionProcessor)
				processors.add(extensions[i]);
		explorer = new StudioExplorer(root);
		explorer.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent event) {
				showMenu(event);
			}

			public void mouseReleased(MouseEvent event) {
				showMenu(event);
			}
		});
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(explorer), documents);
		split.setDividerLocation(300);
		frame.getContentPane().add(split);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(1000, 650);
		StudioApplication.currentWorkspace = this;
	}

	/** Reports an exception from a node or an extension in an error dialog; the host goes on. */
	public static void report(Throwable ex) {
		ex.printStackTrace();
		NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), ex.toString());
	}

	public JFrame getFrame() {
		return frame;
	}

	public StudioExplorer getActiveExplorer() {
		return explorer;
	}

	public void addDocument(StudioDocument document) {
		documents.addTab(document.getClass().getSimpleName(), document);
		documents.setSelectedComponent(document);
	}

	public void setActiveDocument(StudioDocument document) {
		documents.setSelectedComponent(document);
	}

	public StudioDocument[] getDocuments() {
		StudioDocument[] open = new StudioDocument[documents.getTabCount()];
		for (int i = 0; i < open.length; i++)
			open[i] = (StudioDocument) documents.getComponentAt(i);
		return open;
	}

	public StudioDocument createSQLEditor(DatabaseAccessor accessor) {
		StudioDocument editor = new StudioDocument();
		editor.add(new JScrollPane(new JTextArea("-- " + accessor.getSession().getServerName() + "\n")));
		addDocument(editor);
		return editor;
	}

	public StudioDocument getPropertiesDocument() {
		return propertiesDocument;
	}

	public void invokeObjectProperties(DatabaseObject node) {
		propertiesDocument.loadObject(node, 0);
		if (documents.indexOfComponent(propertiesDocument) < 0)
			addDocument(propertiesDocument);
		setActiveDocument(propertiesDocument);
	}

	/** Opens the node in the editor class that the node, or an extension that matches it, names. */
	public void invokeObjectEditor(StudioNode node, int actionCode) {
		try {
			Class editor = node.getDocumentClass(actionCode);
			for (int i = 0; i < extensions.length; i++)
				if (extensions[i].matchNode(node) && extensions[i].isActionSupported(node, actionCode))
					editor = extensions[i].getDocumentClass(actionCode);
			if (editor == null)
				throw new IllegalArgumentException("no editor for action " + actionCode);
			StudioDocument document = (StudioDocument) editor.newInstance();
			addDocument(document);
			document.loadObject(node, actionCode);
		} catch (Throwable ex) {
			report(ex);
		}
	}

	/** Reloads the tree nodes under which the changed objects stand. */
	public void multipleObjectsChanged(DatabaseObject[] objects, Object source, int kind) {
		List parents = new ArrayList();
		Enumeration nodes = ((DefaultMutableTreeNode) explorer.getModel().getRoot()).breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) nodes.nextElement();
			if (Arrays.asList(objects).contains(treeNode.getUserObject()) && !parents.contains(treeNode.getParent()))
				parents.add(treeNode.getParent());
		}
		for (int i = 0; i < parents.size(); i++)
			explorer.refreshTree((DefaultMutableTreeNode) parents.get(i), 0);
	}

	/** One node: its custom actions, those of the extensions that match it, refresh and properties; several: the multi-object actions. */
	private void showMenu(MouseEvent event) {
		TreePath path = explorer.getPathForLocation(event.getX(), event.getY());
		if (!event.isPopupTrigger() || path == null)
			return;
		if (!explorer.isPathSelected(path))
			explorer.setSelectionPath(path);
		final DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
		final StudioNode[] nodes = (StudioNode[]) explorer.getSelectedNodes().toArray(new StudioNode[0]);
		JPopupMenu menu = new JPopupMenu();
		if (nodes.length == 1) {
			final StudioNode node = nodes[0];
			addActions(menu, node, node.getCustomActions(), null);
			for (int i = 0; i < extensions.length; i++)
				if (extensions[i].matchNode(node))
					addActions(menu, node, extensions[i].getCustomActions(node), extensions[i]);
			if (node.isActionSupported(130))
				menu.add(item("Refresh", 130, new Runnable() {
					public void run() {
						if (node.performCustomAction(new CustomActionEvent(explorer, 130)) == 0)
							explorer.refreshTree(treeNode, 0);
					}
				}));
			menu.add(item("Properties", 7, new Runnable() {
				public void run() {
					try {
						if (node.processEvent(new NodeEvent(7, explorer, treeNode)) == 0 && node instanceof DatabaseObject)
							invokeObjectProperties((DatabaseObject) node);
					} catch (Exception ex) {
						report(ex);
					}
				}
			}));
		} else
			for (int p = 0; p < processors.size(); p++) {
				final MultiObjectActionProcessor processor = (MultiObjectActionProcessor) processors.get(p);
				StudioAction[] actions = processor.getMultiObjectActions();
				for (int i = 0; i < actions.length; i++) {
					final int code = actions[i].getCode();
					if (actions[i] != ActionPool.separator && processor.isMultiObjectActionSupported(code, nodes))
						menu.add(item(actions[i].getMenuCaption(), code, new Runnable() {
							public void run() {
								processor.performMultiObjectAction(code, nodes);
							}
						}));
				}
			}
		menu.show(explorer, event.getX(), event.getY());
	}

	private void addActions(JPopupMenu menu, final StudioNode node, StudioAction[] actions, final NodeExtension extension) {
		for (int i = 0; actions != null && i < actions.length; i++) {
			if (actions[i] == ActionPool.separator) {
				menu.addSeparator();
				continue;
			}
			final int code = actions[i].getCode();
			menu.add(item(actions[i].getMenuCaption(), code, new Runnable() {
				public void run() {
					CustomActionEvent event = new CustomActionEvent(explorer, code);
					if (extension == null)
						node.performCustomAction(event);
					else
						extension.performCustomAction(node, event);
				}
			}));
		}
	}

	/** A menu item; hidden captions are empty, so the action code stands beside the caption. */
	private JMenuItem item(String caption, int code, final Runnable action) {
		JMenuItem item = new JMenuItem(caption + " [" + code + "]");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				try {
					action.run();
				} catch (Throwable ex) {
					report(ex);
				}
			}
		});
		return item;
	}
}

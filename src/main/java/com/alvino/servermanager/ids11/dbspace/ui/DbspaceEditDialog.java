/*
 * Lists one caption per dbspace of a server and drops the selected dbspace through the
 * DbspaceManager shared for the node's accessor. load refills the dbspaces array and the list
 * model together, so list index i always names dbspaces[i], and Drop relies on that to find the
 * name. Errors from reading or dropping appear in an error dialog. After a drop attempt the list
 * is reloaded, whether or not the drop succeeded.
 */
package com.alvino.servermanager.ids11.dbspace.ui;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.servermanager.ids11.dbspace.DbspaceManager;
import com.alvino.servermanager.nodes.DatabaseItemNode;
import com.alvino.servermanager.nodes.ServerNode;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lists the dbspaces of a server with their sizes and drops the selected one.
 */
public class DbspaceEditDialog extends JDialog {
	private final DbspaceManager manager;
	private final ServerNode node;
	private final DefaultListModel captions = new DefaultListModel();
	private final JList list = new JList(captions);
	/**
	 * Parallel to captions and replaced on every load; it stays null if the first load fails.
	 */
	private DatabaseItemNode[] dbspaces;

	public DbspaceEditDialog(ServerNode node) {
		super(StudioApplication.getCurrentFrame(), "Dbspaces");
		this.node = node;
		manager = DbspaceManager.getInstance(node.getAccessor());
		JButton drop = new JButton("Drop");
		drop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				int selected = list.getSelectedIndex();
				// The index is -1 when nothing is selected, so no drop is attempted.
				if (selected < 0)
					return;
				try {
					manager.dropDbspace(dbspaces[selected].getName());
				} catch (SQLException ex) {
					NarrowOptionPane.showErrorDialog(DbspaceEditDialog.this, ex.getMessage());
				}
				// Reloads even after a failed drop, so the list shows what the server now holds.
				load();
			}
		});
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				dispose();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(drop);
		buttons.add(close);
		getContentPane().add(new JScrollPane(list));
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Filled before pack, so the dialog sizes itself to the captions.
		load();
		pack();
	}

	private void load() {
		// Cleared first, so when reading fails the list is empty and Drop finds no selection, even
		// though dbspaces still holds the earlier result.
		captions.clear();
		try {
			dbspaces = manager.getDbspaces(node);
			for (int i = 0; i < dbspaces.length; i++)
				captions.addElement(dbspaces[i].getName() + ": "
						+ ServerStudioUtils.formatSize(((Long) dbspaces[i].getProperty(DatabaseItemNode.dataSize)).longValue()) + " used of "
						+ ServerStudioUtils.formatSize(((Long) dbspaces[i].getProperty(DatabaseItemNode.totalSize)).longValue()));
		} catch (SQLException ex) {
			NarrowOptionPane.showErrorDialog(this, ex.getMessage());
		}
	}
}

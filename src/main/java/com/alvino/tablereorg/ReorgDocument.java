/*
 * Builds a document with one table row per node and a status line beneath. Each row's
 * ReorgTableInfo takes its node's caption as its label and gets a PropertyChangeRefresher on the
 * view, so status changes reach the table. syncStatus moves status text onto the Swing thread, so
 * tasks running on other threads can set it.
 */
package com.alvino.tablereorg;

import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioDocument;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Shows the tables of a reorganisation, each with its result, and a status line.
 */
public class ReorgDocument extends StudioDocument {
	/**
	 * Index i matches nodes[i], and ReorgTask relies on that order.
	 */
	final ReorgTableInfo[] tables;
	final JLabel status = new JLabel(" ");

	ReorgDocument(StudioNode[] nodes) {
		tables = new ReorgTableInfo[nodes.length];
		// Created before the rows are filled; the model reads the array each time it is asked.
		ReorgView view = new ReorgView(tables);
		for (int i = 0; i < nodes.length; i++) {
			tables[i] = new ReorgTableInfo();
			tables[i].label = nodes[i].getCaption();
			tables[i].addPropertyChangeListener(new PropertyChangeRefresher(view));
		}
		add(new JScrollPane(view));
		add(status, BorderLayout.SOUTH);
	}

	/** Sets the status line, on the Swing thread. */
	public void syncStatus(final String text) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				status.setText(text);
			}
		});
	}
}

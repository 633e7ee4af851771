/*
 * Shows the tables in two columns, the caption under Table and the status under Result, read from
 * the shared array whenever the table asks. refresh queues fireTableDataChanged on the Swing
 * thread, so it can be called from any thread.
 */
package com.alvino.tablereorg;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Shows the tables of a reorganisation with their results.
 */
class ReorgView extends JTable {

	ReorgView(final ReorgTableInfo[] tables) {
		super(new AbstractTableModel() {
			public int getRowCount() {
				return tables.length;
			}

			public int getColumnCount() {
				return 2;
			}

			public String getColumnName(int column) {
				return column == 0 ? "Table" : "Result";
			}

			public Object getValueAt(int row, int column) {
				return column == 0 ? tables[row].label : tables[row].status;
			}
		});
	}

	void refresh() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				((AbstractTableModel) getModel()).fireTableDataChanged();
			}
		});
	}
}

/*
 * A cell editor with no value; its static helpers let package classes fire the protected
 * editing-stopped and editing-cancelled events to its listeners.
 */
package com.alvino.tablereorg;

import javax.swing.AbstractCellEditor;

/**
 * The cell editor that a {@link CellEditorActionListener} serves.
 */
class ReorgCellEditor extends AbstractCellEditor {
	int clickCountToStart = 1;

	public Object getCellEditorValue() {
		return null;
	}

	static void stopEditing(ReorgCellEditor editor) {
		editor.fireEditingStopped();
	}

	static void cancelEditing(ReorgCellEditor editor) {
		editor.fireEditingCanceled();
	}
}

// Replacement of the SQL explorer module: its UI state counter.
package com.alvino.sqlexplorer.ui;

public class ExplorerUiState {
	public static int counter;
}

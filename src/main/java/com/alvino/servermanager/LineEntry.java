/*
 * Pairs a line's text with its line number, which stays -1 unless it is set.
 */
package com.alvino.servermanager;

/**
 * A line of text as {@link PagedTextPrinter} prints it; continuation lines carry no number.
 */
class LineEntry {
	String text;
	int lineNumber = -1;

	LineEntry(PagedTextPrinter printer) {
	}
}

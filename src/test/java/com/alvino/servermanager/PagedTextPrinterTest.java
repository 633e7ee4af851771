/*
 * Tests PagedTextPrinter's layout. It checks the lines list, where a line too wide for the page
 * wraps into extra entries numbered -1, and the number of pages print() answers PAGE_EXISTS for
 * before NO_SUCH_PAGE. The lines per page are measured with the printer's own font and page
 * height, so the counts hold whatever the font's metrics. With header and footer on, each page
 * holds four lines fewer.
 */
package com.alvino.servermanager;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.Test;

public class PagedTextPrinterTest {
	private static final String LONG_LINE = "a long line of words that runs on past the width of one printed page"
			+ " and so wraps onto a line that carries no number";

	/** Pages printed until the printer answers that there is no such page. */
	private static int pages(PagedTextPrinter printer) throws Exception {
		// 612 by 792 points is the size of java.awt.print's default Paper. Drawing into an image
		// gives a Graphics without a printer.
		BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		int index = 0;
		while (true) {
			Graphics graphics = page.createGraphics();
			// Page indices are asked in order from 0, as a print job asks them, and the result is
			// the first index that answers NO_SUCH_PAGE.
			int answer = printer.print(graphics, printer.pageFormat, index);
			graphics.dispose();
			if (answer == Printable.NO_SUCH_PAGE)
				return index;
			assertEquals(Printable.PAGE_EXISTS, answer);
			index++;
		}
	}

	/** The lines of one page, as the printer's font measures them on the page. */
	private static int linesPerPage(PagedTextPrinter printer) {
		java.awt.FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(printer.font);
		// The first baseline sits one ascent down, then each line takes a full height. For
		// example, a page height of 746 with ascent 10 and height 13 gives (746 - 10) / 13 = 56
		// lines.
		return (printer.pageHeight - metrics.getAscent()) / metrics.getHeight();
	}

	@Test
	public void printsTheTextOverAsManyPagesAsItNeeds() throws Exception {
		StringBuffer text = new StringBuffer(LONG_LINE);
		// A throwaway printer, built only so linesPerPage can read its font and page height.
		PagedTextPrinter printer = new PagedTextPrinter("", new PageFormat(), "");
		int perPage = linesPerPage(printer) - 4;
		for (int i = 1; i < perPage * 2; i++)
			text.append("\nline ").append(i);
		printer = new PagedTextPrinter(text.toString(), new PageFormat(), "title");
		assertEquals(746, printer.pageHeight);
		LineEntry first = (LineEntry) printer.lines.get(0), second = (LineEntry) printer.lines.get(1);
		assertEquals(0, first.lineNumber);
		assertEquals(-1, second.lineNumber);
		// Spaces are removed before comparing, so only the words and their order have to survive
		// the wrap.
		assertEquals(LONG_LINE.replaceAll(" ", ""), (first.text + second.text).replaceAll(" ", ""));
		assertEquals(1, ((LineEntry) printer.lines.get(2)).lineNumber);
		// the wrapped line takes one line more than two pages hold
		assertEquals(perPage * 2 + 1, printer.lines.size());
		assertEquals(3, pages(printer));
	}

	@Test
	public void withoutHeaderAndFooterAPageHoldsFourLinesMore() throws Exception {
		StringBuffer text = new StringBuffer("line 0");
		PagedTextPrinter printer = new PagedTextPrinter("", new PageFormat(), "");
		int perPage = linesPerPage(printer);
		// The text has perPage*2-4 lines. With header and footer, two pages hold only perPage*2-8,
		// so the last 4 spill onto a third page. Without them, two pages hold perPage*2 and
		// everything fits.
		for (int i = 1; i < perPage * 2 - 4; i++)
			text.append("\nline ").append(i);
		printer = new PagedTextPrinter(text.toString(), new PageFormat(), "");
		assertEquals(3, pages(printer));
		// pages() runs again on the same printer after the setters, so their effect has to show
		// without building a new printer.
		printer.setHeader(false);
		printer.setFooter(false);
		assertEquals(2, pages(printer));
	}
}

package com.alvino.servermanager;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * PagedTextPrinter takes a string and its font and prints it over as many pages as needed.
 * The string is printed with imageable area adjustment. Line wrapping occurs.
 * An optional header, line numbers and a footer are printed as well.
 */
public class PagedTextPrinter implements Printable {
    String text="";
    Font font=null;
    int pageWidth, pageHeight;
    PageFormat pageFormat;
    Vector lines = new Vector();

    boolean footer=true;
    boolean header=true;
    boolean lineNumbers=true;

    int numberWidth=0;
    int sparePadding=0;
    int spareCount=0;
    int lineCount=0;

    String title=PagedTextPrinter.strings[0];
    double titleWidth=0;

    private static String[] strings;

    static {
        String[] values = new String[5];
        char[] chars = "".toCharArray();
        char[] decoded = new char[chars.length];
        for (int i = 0; i < chars.length; i++) {
            char replacement;
            switch (i % 5) {
            case 0:
                replacement = 'r';
                break;
            case 1:
                replacement = '`';
                break;
            case 2:
                replacement = '\u0018';
                break;
            case 3:
                replacement = 'f';
                break;
            default:
                replacement = '8';
                break;
            }
            decoded[i] = (char) (chars[i] ^ replacement);
        }
        values[0] = new String(decoded).intern();

        chars = "".toCharArray();
        decoded = new char[chars.length];
        for (int i = 0; i < chars.length; i++) {
            char replacement;
            switch (i % 5) {
            case 0:
                replacement = 'r';
                break;
            case 1:
                replacement = '`';
                break;
            case 2:
                replacement = '\u0018';
                break;
            case 3:
                replacement = 'f';
                break;
            default:
                replacement = '8';
                break;
            }
            decoded[i] = (char) (chars[i] ^ replacement);
        }
        values[1] = new String(decoded).intern();

        chars = "".toCharArray();
        decoded = new char[chars.length];
        for (int i = 0; i < chars.length; i++) {
            char replacement;
            switch (i % 5) {
            case 0:
                replacement = 'r';
                break;
            case 1:
                replacement = '`';
                break;
            case 2:
                replacement = '\u0018';
                break;
            case 3:
                replacement = 'f';
                break;
            default:
                replacement = '8';
                break;
            }
            decoded[i] = (char) (chars[i] ^ replacement);
        }
        values[2] = new String(decoded).intern();

        chars = "".toCharArray();
        decoded = new char[chars.length];
        for (int i = 0; i < chars.length; i++) {
            char replacement;
            switch (i % 5) {
            case 0:
                replacement = 'r';
                break;
            case 1:
                replacement = '`';
                break;
            case 2:
                replacement = '\u0018';
                break;
            case 3:
                replacement = 'f';
                break;
            default:
                replacement = '8';
                break;
            }
            decoded[i] = (char) (chars[i] ^ replacement);
        }
        values[3] = new String(decoded).intern();

        chars = "".toCharArray();
        decoded = new char[chars.length];
        for (int i = 0; i < chars.length; i++) {
            char replacement;
            switch (i % 5) {
            case 0:
                replacement = 'r';
                break;
            case 1:
                replacement = '`';
                break;
            case 2:
                replacement = '\u0018';
                break;
            case 3:
                replacement = 'f';
                break;
            default:
                replacement = '8';
                break;
            }
            decoded[i] = (char) (chars[i] ^ replacement);
        }
        values[4] = new String(decoded).intern();

        strings = values;
    }

    /**
     * Create a PagedTextPrinter with a particular Font and PageFormat.
     *
     * @param inputText The text block that should be printed.
     * @param f The font to use.
     * @param pf The PageFormat structure describing the current printer.
     * @param header The title printed in the page header.
     */
    public PagedTextPrinter(String inputText, Font f, PageFormat pf, String header) {
		font = f;

        if (!ReportFlags.bypass)
        {
            if (font==null)
                font=new Font(strings[1], Font.PLAIN, 10);
            text=inputText;
            pageFormat=pf;
            title = header;

            computeLayout();
        }
	}

    /**
     * Create a PagedTextPrinter with a standard font and specified PageFormat.
     *
     * @param inputText The text block that should be printed.
     * @param pf The PageFormat structure describing the current printer.
     */
    public PagedTextPrinter(String inputText, PageFormat pf) {
		font=new Font(strings[1], Font.PLAIN, 10);
        text=inputText;
        pageFormat=pf;

        computeLayout();
	}

    public PagedTextPrinter(String inputText, PageFormat pf, String header) {
		font=new Font(strings[1], Font.PLAIN, 10);
        text=inputText;
        pageFormat=pf;
        title = header;

        computeLayout();
	}

    /**
     * Returns whether the page header will be printed.
     */
    public boolean getHeader() {
        return header;
    }

    /**
     * Returns whether line numbers will be printed.
     */
    public boolean getLineNumbers() {
        return lineNumbers;
    }

    /**
     * Returns the state of if the footer is to be printed.
     */
    public boolean getFooter() {
        return footer;
    }

    /**
     * Set the state of the footer to be printed or not printed. If it is printed it will be the time the page was printed.
     *
     * @param b
     */
    public void setFooter(boolean b) {
        footer=b;
    }

    /**
     * Turn on or off the header.
     *
     * @param b  if b is set to true then the header will be printed on the current pagination.
     */
    public void setHeader(boolean b) {
        header=b;
    }

    /**
     * Set whether line numbers should be printed or not.
     *
     * @param isPrintLineNumbers to print line numbers or not.
     */
    public void setLineNumbers(boolean isPrintLineNumbers){
        lineNumbers=isPrintLineNumbers;
    }

    /**
     * Print a particular page. This is the implementation of the Printable interface. This is called
     * by the application framework.
     *
     * @param graphics The graphics context for drawing to the printer / screen.
     * @param format The PageFormat structure describing the current printer.
     * @param pageIndex The current page number.
     * @return If the pageIndex is greater than the number of pages to be printed then return value is set to
     * 1 otherwise it returns a value of 0.
     * @throws java.awt.print.PrinterException The printer or the print operation suffered problems.
     */
    public int print(Graphics graphics, PageFormat format, int pageIndex) throws PrinterException {
        int i = printPage(graphics, pageIndex)?1:0;

        // Request a garbage collection after each page
        System.gc();

        if (!ReportFlags.bypass) {
            if (i != 0) {
                return PAGE_EXISTS;
            }
            i = NO_SUCH_PAGE;
        }
        return i;
    }

    /**
     * Print the specified page.
     *
     * @param graphics The graphics context for the printed page.
     * @param pageIndex The current page number.
     * @return Whether the page should be printed or not.
     */
    boolean printPage(Graphics graphics, int pageIndex) {
        boolean b = ReportFlags.bypass;

        // Set the top left corner as 0,0
        graphics.translate((int)pageFormat.getImageableX(), (int)pageFormat.getImageableY());

        // Set the clipping area
        graphics.setClip(0, 0, pageWidth, pageHeight);

        graphics.setFont(font);

        FontMetrics metrics = graphics.getFontMetrics();
        // Figure out how much room we have between lines.
        int inc = metrics.getHeight();

        // Work out how many lines will fit on a page
        // leave room for the header and the footer
        int linesPerPage = (pageHeight - metrics.getAscent()) / inc;

        // Index of the next line on this page
        int row = header ? 1 : 0;
        if (!b) {
            if (row != 0) {
                linesPerPage -= 2;
            }
            if (footer) {
                linesPerPage -= 2;
            }
            if (pageIndex > 0 && pageIndex * linesPerPage >= lines.size()) {
                return false;
            }
            row = 0;
        }

        int y = metrics.getAscent();

        if (!b && header) {
            // Print the header.
            String numbering = strings[4] + Integer.toString(pageIndex + 1) + strings[3] + Integer.toString((int)(Math.ceil((lines.size() - 1) / linesPerPage)) + 1);

            int numberingWidth = (int) font.getStringBounds(numbering, 0, numbering.length(), new FontRenderContext(font.getTransform(), true, (!(font.hasUniformLineMetrics())))).getWidth();

            String tx = title;
            if (titleWidth > (pageWidth - numberingWidth)) {
                // Shorten the title so it does not run into the page numbering
                int cut = (int)((tx.length() / titleWidth) * (pageWidth - numberingWidth)) - 2;

                if (cut > 0) {
                    tx = tx.substring(0, cut);
                }

                graphics.drawString(tx, 0, y);

                graphics.drawString(numbering, pageWidth - numberingWidth, y);

                y += inc;
            }
            else {
                graphics.drawString(tx, 0, y);

                graphics.drawString(numbering, pageWidth - numberingWidth, y);

                y += inc;
            }
        }

        // Output the lines of text with the line number before
        int result;
        while (true) {
            if (row < linesPerPage) {
                y += inc;
                result = (pageIndex * linesPerPage) + row;
                if (!b) {
                    if (result <= lines.size() - 1) {
                        LineEntry entry = (LineEntry) lines.elementAt((pageIndex * linesPerPage) + row);
                        String fragment = entry.text;
                        String number = Integer.toString(entry.lineNumber + 1);
                        if (lineNumbers) {
                            String padded = padLineNumber(number);
                            // Continuation fragments carry no line number
                            if (entry.lineNumber != -1) {
                                graphics.drawString(padded, 0, y);
                            }
                            if (!fragment.equals("")) {
                                graphics.drawString(fragment, numberWidth, y);
                            }
                        }
                        else {
                            if (!fragment.equals("")) {
                                graphics.drawString(fragment, 0, y);
                            }
                        }

                        row++;
                        continue;
                    }
                    result = footer ? 1 : 0;
                }
            }
            else {
                result = footer ? 1 : 0;
            }
            break;
        }

        if (!b) {
            // Footer is being printed
            if (result != 0) {
                String comment = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault()).format(new Date());
                int commentWidth = (int) new Font(strings[1], Font.PLAIN, 8).getStringBounds(comment, 0, comment.length(), new FontRenderContext(font.getTransform(), true, (!(font.hasUniformLineMetrics())))).getWidth();
                int footerY = (int) (pageFormat.getImageableHeight()) - inc;

                // Print footer in a smaller font
                graphics.setFont(new Font(strings[1], Font.PLAIN, 8));
                graphics.drawString(comment, pageWidth - commentWidth, footerY);
            }

            result = 1;
        }

        return (result & 1) != 0;
    }

    // Used for the line numbers printed in the margin
    String padLineNumber(String input) {
        boolean b = ReportFlags.bypass;

        if (!b ? input.length() > 4 :
                false) {
            return input;
        }
        else {
            for (int i = 0; !b ? i < (4 - input.length()) :
                    false; i++) {
                input = "" + input;
            }
        }

        return input;
    }

    /**
     * Compute the layout of the printed page
     */
    void computeLayout() {
        boolean b = ReportFlags.bypass;

        numberWidth = (int) font.getStringBounds(strings[2], 0, strings[2].length(), new FontRenderContext(font.getTransform(), true, (!(font.hasUniformLineMetrics())))).getWidth();
        titleWidth = font.getStringBounds(title, 0, title.length(), new FontRenderContext(font.getTransform(), true, (!(font.hasUniformLineMetrics())))).getWidth();

        // The line number width is taken off the printable area
        Paper p = pageFormat.getPaper();
        if (!b) {
            if (pageFormat.getOrientation() != PageFormat.LANDSCAPE
                    && pageFormat.getOrientation() != PageFormat.REVERSE_LANDSCAPE) { // Non printable area

                p.setImageableArea(
                        30,  // left margin
                        23.0, // top margin
                        p.getWidth() - 60 - numberWidth, // printable width
                        p.getHeight() - 46); // printable height
            } else {
                p.setImageableArea(
                        23, // left margin
                        30, // top margin
                        p.getWidth() - 46, // printable width
                        p.getHeight() - 60 - numberWidth); // printable height
            }
        }
        if (b) {
            p.setImageableArea(
                    30,  // left margin
                    23.0, // top margin
                    p.getWidth() - 60 - numberWidth, // printable width
                    p.getHeight() - 46); // printable height
        }

        pageFormat.setPaper(p);

        pageHeight = (int) pageFormat.getImageableHeight();
        pageWidth = (int) pageFormat.getImageableWidth();

        paginate();
    }

    // Get the line at index  'num'
    String getLine(int num) {
        boolean b = ReportFlags.bypass;
        // Find the start of the line
        int ix = findLineStart(num);

        if (ix<0)
            return(null);
        StringBuffer buffer = new StringBuffer();
        for (int i=ix;i<text.length();i++)
        {
            String ch = text.substring(i, i+1);
            if (b) {
                return ch;
            }
            if (ch.equals("\n")) {
                break;
            }
            buffer.append(text.substring(i, i+1));
        }

        return buffer.toString();
    }

    // Find the index of where a line starts
    int findLineStart(int num) {
        boolean b = ReportFlags.bypass;
        int line = 0;
        for (int i=0;i<text.length();i++)
        {
            if (b) {
                return line;
            }

            if (line==num)
                return(i);

            String ch = text.substring(i, i+1);
            if (ch.equals("\n"))
                line++;
        }
        return(-1);
    }

    // Split the text into line fragments that fit the page width
    void paginate() {
        boolean b = ReportFlags.bypass;
        int lno=0;
        String f = "";

        while (f != null) {
            if (!b) {
                f = getLine(lno);

                if (f == null) {
                    break;
                }
            }

            double width = font.getStringBounds(f, 0, f.length(), new FontRenderContext(font.getTransform(), true, (!(font.hasUniformLineMetrics())))).getWidth();
            // Number of fragments already taken from this line
            int fragments = 0;
            while (width > pageWidth - numberWidth) {
                int cut=(int)( ((f.length()/width) * (pageWidth-numberWidth)) - 3.0);

                LineEntry entry = new LineEntry(this);
                boolean skipSpace = false;
                if (!f.substring(0, cut).endsWith(" ")) {
                    // Otherwise break at the last space in the part that fits
                    int candidate = f.substring(0, cut).lastIndexOf(" ");
                    if (candidate > -1) {
                        cut = candidate;
                        skipSpace = true;
                    }
                }
                entry.text = f.substring(0, cut);

                if (fragments == 0) {
                    // First part of the line
                    entry.lineNumber = lno;
                }

                lines.add(entry);
                fragments++;

                if (skipSpace) {
                    cut++;
                }

                f = f.substring(cut);
                width = font.getStringBounds(f, 0, f.length(), new FontRenderContext(font.getTransform(), true, (!(font.hasUniformLineMetrics())))).getWidth();
            }

            LineEntry entry = new LineEntry(this);
            entry.text = f;

            if (fragments == 0) {
                // First part of the line
                entry.lineNumber = lno;
            }

            lines.add(entry);

            lno++;
        }
        lineCount = lno-1;
    }
}

/*
 * Holds ESC/POS byte sequences. ESC a sets alignment, ESC E turns bold on or off, GS V cuts the
 * paper, and a line feed prints the buffered line.
 */
package com.cyredex.retail.printer.tools;

/**
 * ESC/POS commands for the built-in printers.
 */
public class Command {
    public static final byte[] PRINT = new byte[]{0x0A};
    public static final byte[] ALIGN_LEFT = new byte[]{0x1B, 0x61, 0x00};
    public static final byte[] ALIGN_RIGHT = new byte[]{0x1B, 0x61, 0x02};
    public static final byte[] BOLD = new byte[]{0x1B, 0x45, 0x01};
    public static final byte[] BOLD_CANCEL = new byte[]{0x1B, 0x45, 0x00};
    /** GS V m: 0 全切, 1 半切 */
    public static final byte[] CUT_PAPER_FULL = new byte[]{0x1D, 0x56, 0x00};
    public static final byte[] CUT_PAPER_HALF = new byte[]{0x1D, 0x56, 0x01};
}

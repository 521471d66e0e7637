/*
 * Collects raw printer command bytes on top of GPrinterCommand: fixed arrays for cutting paper and
 * eight font sizes, plus a builder for line spacing.
 */
package cn.fenvonix.flutter.plugin.printer;

import com.cyredex.retail.btlib.print.GPrinterCommand;

public class ECommand extends GPrinterCommand {


    /** 切纸 */
    public static final byte[] CUT_PAPER = new byte[]{0x1D, 0x56, 0x00};
    /** 字号 */
    public static final byte[] FONT_SIZE_NORMAL = new byte[]{0x1d, 0x21, 0x00};
    public static final byte[] FONT_SIZE_2 = new byte[]{0x1d, 0x21, 0x11};
    public static final byte[] FONT_SIZE_3 = new byte[]{0x1d, 0x21, 0x22};
    public static final byte[] FONT_SIZE_4 = new byte[]{0x1d, 0x21, 0x33};
    public static final byte[] FONT_SIZE_5 = new byte[]{0x1d, 0x21, 0x44};
    public static final byte[] FONT_SIZE_6 = new byte[]{0x1d, 0x21, 0x55};
    public static final byte[] FONT_SIZE_7 = new byte[]{0x1d, 0x21, 0x66};
    public static final byte[] FONT_SIZE_8 = new byte[]{0x1d, 0x21, 0x77};

    /** 设置行间距（1byte） */
    public static byte[] space(byte spec) {
        // Returns a new array on each call, with the caller's spec byte placed after the fixed
        // two-byte prefix.
        return new byte[]{0x1B, 0x33, spec};
    }

}

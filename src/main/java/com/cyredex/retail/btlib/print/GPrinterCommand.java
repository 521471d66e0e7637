package com.cyredex.retail.btlib.print;

/**
 * ESC/POS commands for Bluetooth receipt printers.
 */
public class GPrinterCommand {
    /** 打印并换行 */
    public static final byte[] PRINT = new byte[]{0x0A};
    /** 初始化打印机 */
    public static final byte[] RESET = new byte[]{0x1B, 0x40};
    /** 对齐: ESC a n, 0 左, 1 中, 2 右 */
    public static final byte[] LEFT = new byte[]{0x1B, 0x61, 0x00};
    public static final byte[] CENTER = new byte[]{0x1B, 0x61, 0x01};
    public static final byte[] RIGHT = new byte[]{0x1B, 0x61, 0x02};
    /** 加粗: ESC E n */
    public static final byte[] BOLD = new byte[]{0x1B, 0x45, 0x01};
    public static final byte[] BOLD_CANCEL = new byte[]{0x1B, 0x45, 0x00};
}

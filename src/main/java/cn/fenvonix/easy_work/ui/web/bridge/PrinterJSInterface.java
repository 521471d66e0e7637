/*
 * Builds a receipt print job from calls made by a web page and sends it to a Bluetooth printer
 * through the shared PrintQueue. The page calls begin() to clear the buffer and choose the paper
 * width, then layout calls for text, alignment, font size, lines, tables, bar codes and QR codes.
 * Each of these appends GBK-encoded text or ECommand entries to one shared list. start() adds a
 * final PRINT entry and hands the whole list to the queue. The stored font size, alignment and
 * paper style carry from call to call and shape later column widths.
 */
package cn.fenvonix.easy_work.ui.web.bridge;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import cn.fenvonix.easy_work.BridgeActivity;
import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.flutter.plugin.printer.ECommand;
import cn.fenvonix.flutter.plugin.printer.IPrinter;
import cn.fenvonix.flutter.plugin.printer.PrinterTool;

import com.cyredex.retail.btlib.print.PrintQueue;
import com.cyredex.retail.printer.tools.Template;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Thermal Printer JS调用Java接口
 * 简单的字符串拼接
 */
public class PrinterJSInterface implements IPrinter, PrintQueue.IPrintListener {
    private static final String TAG = "PrinterJSInterface";
    /**
     * Buffered commands for the current job; only begin() clears it, so calling start() twice
     * without begin() queues the same entries again plus one more PRINT.
     */
    private List<byte[]> printList = new ArrayList<>();
    private volatile boolean isPrinting = false;
    /**
     * Multiplier applied to Template text lengths in width checks; fontSize() only ever sets it to
     * 1–4, and begin() resets it to 1.
     */
    private int lastFontSize = 1;
    /**
     * Reapplied after tables, columns and codes; begin() does not reset it.
     */
    private int lastAlign = 1;
    /**
     * A value of 80 selects 48-column layouts; any other value, 58 included, uses 32 columns.
     */
    private int printerStyle = 58;
    static final String CHARSET = "gbk";

    public PrinterJSInterface() {
    }

    /**
     *
     * @param  style (58打印机:58, 80打印机:80)
     */
    @Override
    @JavascriptInterface
    public int begin(int style) {
        // The style is stored without checking, so any value other than 80 later behaves like 58.
        printList.clear();
        lastFontSize = 1;
        printerStyle = style;
        return 0;
    }

    @Override
    @JavascriptInterface
    public int start() {
        // With no connected printer, or while the printing flag is set, the device list screen is
        // opened so a printer can be chosen, and nothing is queued.
        if (!PrintQueue.getQueue().isConnect() || isPrinting) {
            BridgeActivity.start(EasyWorkApp.getInstance(), "bluetoothList");
            return -1;
        }
        isPrinting = true;
        // Trailing PRINT after the last buffered line.
        printList.add(ECommand.PRINT);
        PrintQueue.getQueue().add(EasyWorkApp.getInstance(), printList, this);
        isPrinting = false;
        return 0;
    }

    /**
     * 走纸并切纸
     *
     * @param cm
     */
    @Override
    @JavascriptInterface
    public int cutter(int cm) {
        // The cm argument is only logged; three PRINT entries come before the cut command and one
        // after it.
        Log.v(TAG, "cutter type:" + cm);
        printList.add(ECommand.PRINT);
        printList.add(ECommand.PRINT);
        printList.add(ECommand.PRINT);
        printList.add(ECommand.CUT_PAPER);
        printList.add(ECommand.PRINT);
        return 0;
    }

    @Override
    @JavascriptInterface
    public int blank() {
        Log.v(TAG, "blank ");

        printList.add(ECommand.PRINT);
        return 0;
    }

    /**
     * 字体大小
     *
     * @param fontSize
     */
    @Override
    @JavascriptInterface
    public int fontSize(int fontSize) {
        Log.v(TAG, "fontSize fontSize: " + fontSize);
        // Only sizes 1 to 4 are accepted; any other value returns -1 and leaves both lastFontSize
        // and the buffer unchanged.
        if (fontSize == 1) {
            this.lastFontSize = fontSize;
            printList.add(ECommand.FONT_SIZE_NORMAL);
        } else if (fontSize == 2) {
            this.lastFontSize = fontSize;
            printList.add(ECommand.FONT_SIZE_2);
        } else if (fontSize == 3) {
            this.lastFontSize = fontSize;
            printList.add(ECommand.FONT_SIZE_3);
        } else if (fontSize == 4) {
            this.lastFontSize = fontSize;
            printList.add(ECommand.FONT_SIZE_4);
        } else
            return -1;
        return 0;
    }

    @Override
    @JavascriptInterface
    public int enter() {
        Log.v(TAG, "enter ");
        printList.add(ECommand.PRINT);
        return 0;
    }

    /**
     * 设置位置
     *
     * @param align (左对齐:1,居中:2,右对齐:3)
     */
    @Override
    @JavascriptInterface
    public int align(int align) {
        Log.v(TAG, "align  align:" + align);
        // The value is stored before it is checked, so an out-of-range value such as 5 returns -1
        // now and adds nothing when align(lastAlign) runs later.
        this.lastAlign = align;
        if (align == 1) {
            printList.add(ECommand.LEFT);
        } else if (align == 2) {
            printList.add(ECommand.CENTER);
        } else if (align == 3) {
            printList.add(ECommand.RIGHT);
        } else return -1;
        return 0;
    }

    /**
     * 虚线
     */
    @Override
    @JavascriptInterface
    public int dashLine() {
        Log.v(TAG, "dashLine");
        // Both widths buffer a fixed dash string followed by PRINT; an encoding failure is only
        // printed, and the method still returns 0.
        if (printerStyle == 80) {
            try {
                printList.add("- - - - - - - - - - - - - - - - - - - - - - - - ".getBytes(CHARSET));
                printList.add(ECommand.PRINT);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else {
            try {
                printList.add("- - - - - - - - - - - - - - - - ".getBytes(CHARSET));
                printList.add(ECommand.PRINT);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        return 0;
    }

    @Override
    @JavascriptInterface
    public String btName() {
        Log.v(TAG, "btName");
        if (PrintQueue.getQueue().isConnect()) {
            // Returns the device name, or its address when the name is empty.
            return TextUtils.isEmpty(PrintQueue.getQueue().getDeviceName()) ? PrintQueue.getQueue().getDeviceAddress() : PrintQueue.getQueue().getDeviceName();
        } else {
            // When not connected, the device list is opened and an empty string is returned.
            BridgeActivity.start(EasyWorkApp.getInstance(), "bluetoothList");
            return "";
        }
    }

    @Override
    @JavascriptInterface
    public boolean isConnect() {
        Log.v(TAG, "isConnect");
        return PrintQueue.getQueue().isConnect();
    }

    /**
     * 区分打印机类型58 / 80
     *
     * @param text
     */
    @Override
    @JavascriptInterface
    public boolean isSingleLine(String text) {
        // Example: a Template length of 20 at font size 2 gives 40, which fits an 80 printer (at
        // most 48) but not a 58 one (at most 32).
        int length = Template.getTotalLength(text) * lastFontSize;
        if (printerStyle == 80) {
            return length <= 48;
        }
        return length <= 32;
    }

    @Override
    @JavascriptInterface
    public int text(String text) {
        // Null or empty text returns -1. Text adds no PRINT entry, so the caller ends the line
        // with enter() or blank().
        if (TextUtils.isEmpty(text)) return -1;
        try {
            printList.add(text.toString().getBytes(CHARSET));
            Log.v(TAG, "text text:" + text);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 双列打印
     *
     * @param txt1    打印的文本
     * @param txt2    打印的文本
     * @param isColor
     */
    @Override
    @JavascriptInterface
    public int table2(String txt1, String txt2, boolean isColor) {
        // Widths add up to the line width. On 58 paper, a first column wider than 16 after scaling
        // gets 22/10 instead of 16/16; for example, length 9 at font size 2 is 18, so 22/10 is
        // used.
        List<Integer> columnWidths = new ArrayList<>();
        if (printerStyle == 80) {
            columnWidths.add(24);
            columnWidths.add(24);
        } else {
            if (Template.getTotalLength(txt1) * lastFontSize > 16) {
                columnWidths.add(22);
                columnWidths.add(10);
            } else {
                columnWidths.add(16);
                columnWidths.add(16);
            }
        }
        List<String> data = new ArrayList<>();
        data.add(txt1);
        data.add(txt2);
        ArrayList<byte[]> commands = new ArrayList<>();
        try {
            // Template fills a separate list that is copied into printList only after it succeeds,
            // so a failure adds nothing. Even then, table2 returns 0.
            Template.printData(columnWidths, data, isColor, lastFontSize, commands);
            printList.addAll(commands);
            printList.add(ECommand.PRINT);
            Log.v(TAG, "table2 txt1:" + txt1 + " txt2:" + txt2 + " isRight:" + isColor);
            // Appends the stored alignment again so that later lines use it.
            align(lastAlign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    @JavascriptInterface
    public int table3(String txt1, String txt2, String txt3, boolean isColor) {
        // Fixed widths 18/12/18 = 48 and 12/8/12 = 32.
        List<Integer> columnWidths = new ArrayList<>();
        if (printerStyle == 80) {
            columnWidths.add(18);
            columnWidths.add(12);
            columnWidths.add(18);
        } else {
            columnWidths.add(12);
            columnWidths.add(8);
            columnWidths.add(12);
        }
        List<String> data = new ArrayList<>();
        data.add(txt1);
        data.add(txt2);
        data.add(txt3);
        ArrayList<byte[]> commands = new ArrayList<>();
        try {
            Template.printData(columnWidths, data, isColor, lastFontSize, commands);
            printList.addAll(commands);
            Log.v(TAG, "table3 txt1:" + txt1 + " txt2:" + txt2 + " text3:" + txt3 + " isRight:" + isColor);
            printList.add(ECommand.PRINT);
            align(lastAlign);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    @JavascriptInterface
    public int col2(String txt1, String txt2, boolean isColor) {
        // The first column is exactly the scaled length of txt1 and the second takes what remains.
        // On 58 paper, length 10 gives 10/22. Length 40 gives no remainder, so the second column
        // gets the full 32.
        List<Integer> columnWidths = new ArrayList<>();
        if (printerStyle == 80) {
            int length1 = Template.getTotalLength(txt1) * lastFontSize;
            columnWidths.add(length1);
            int length2 = 48 - length1;
            if (length2 > 0)
                columnWidths.add(length2);
            else
                columnWidths.add(48);
        } else {
            int length1 = Template.getTotalLength(txt1) * lastFontSize;
            columnWidths.add(length1);
            int length2 = 32 - length1;
            if (length2 > 0)
                columnWidths.add(length2);
            else
                columnWidths.add(32);
        }
        List<String> data = new ArrayList<>();
        data.add(txt1);
        data.add(txt2);
        ArrayList<byte[]> commands = new ArrayList<>();
        try {
            // printDataAlign takes the font size before the colour flag, which is the reverse of
            // printData.
            Template.printDataAlign(columnWidths, data, lastFontSize, isColor, commands);
            printList.addAll(commands);
            printList.add(ECommand.PRINT);
            Log.v(TAG, "col2 txt1:" + txt1 + " txt2:" + txt2);
            align(lastAlign);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    @JavascriptInterface
    public int col(String txt1, String txt2) {
        // Font size is not taken into account here; only the paper width of 48 or 32 is passed,
        // and the method returns 0 even if Template fails.
        ArrayList<byte[]> commands = new ArrayList<>();
        if (printerStyle == 80) {
            try {
                Template.printTwoData(txt1, txt2, 48, commands);
                printList.addAll(commands);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                Template.printTwoData(txt1, txt2, 32, commands);
                Log.v(TAG, "col txt1:" + txt1 + " txt2:" + txt2);
                printList.addAll(commands);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    @JavascriptInterface
    public int barCode(String txt) {
        // A null list marks empty input (result -1). If bitmap creation fails, the list still
        // holds one PRINT and the result is 0.
        List<byte[]> list = null;
        if (!TextUtils.isEmpty(txt)) {
            list = new ArrayList<byte[]>();
            Bitmap bitmap = null;
            try {
                bitmap = PrinterTool.createOne2DCode(txt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                // A RESET entry comes before the image, and the stored alignment and font size are
                // appended again after the code block.
                list.add(ECommand.RESET);
                list.add(ECommand.PRINT);
                list.add(ECommand.CENTER);
                list.add(PrinterTool.printDraw(EasyWorkApp.getInstance(), bitmap));
            }
            Log.v(TAG, "barCode txt1:" + txt);
            list.add(ECommand.PRINT);
        }
        if (list != null) {
            printList.addAll(list);
            align(lastAlign);
            fontSize(lastFontSize);
            return 0;
        } else return -1;
    }

    @Override
    @JavascriptInterface
    public int qrCode(String txt) {
        List<byte[]> list = null;
        if (!TextUtils.isEmpty(txt)) {
            try {
                list = new ArrayList<byte[]>();
                list.add(ECommand.RESET);
                list.add(ECommand.PRINT);
                // A 200×200 bitmap is drawn with printDrawMini. Unlike barCode, any failure
                // discards the whole partial list and returns -1.
                Bitmap bitmap = PrinterTool.Create2DCode(txt, 200, 200);
                list.add(PrinterTool.printDrawMini(EasyWorkApp.getInstance(), bitmap));
                list.add(ECommand.PRINT);
                Log.v(TAG, "qrCode txt1:" + txt);
            } catch (Exception e) {
                e.printStackTrace();
                list = null;
            }
        }
        if (list != null) {
            printList.addAll(list);
            align(lastAlign);
            fontSize(lastFontSize);
            return 0;
        } else return -1;
    }

    @Override
    @JavascriptInterface
    public int end() {
        // Does not send anything; the job goes out only through start().
        return 0;
    }

    /**
     * Queue callbacks are ignored.
     */
    @Override
    public void onPrintConnectMessage(int result, int code, byte[] bytes) {
    }

}

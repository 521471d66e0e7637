/*
 * Prints a barcode element's text as a centred bitmap. end records the text, and createCommand
 * renders it with PrinterTool and surrounds the image with reset, print and centre commands.
 */
package cn.fenvonix.easy_work.printer.items;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.flutter.plugin.printer.ECommand;
import cn.fenvonix.flutter.plugin.printer.PrinterTool;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 一维码标签
 */
public class BarCodeTag implements ITag {
    /**
     * Element name that TagFactory matches, ignoring case.
     */
    public static final String TAG = "barcode";
    private String barCode = "";

    @Override
    public void start(XmlPullParser parser, ITag tag) {
    }

    @Override
    public void end(XmlPullParser parser, String lastText) {
        // Reads the text from the parser rather than from lastText, so it must be called while the
        // parser stands on the TEXT event.
        barCode = parser.getText();
    }

    @Override
    public List<byte[]> createCommand(XmlPullParser parser) {
        List<byte[]> list = null;
        // Empty text returns null, so an empty barcode element adds nothing.
        if (!TextUtils.isEmpty(barCode)) {
            list = new ArrayList<byte[]>();
            Bitmap bmp = null;
            try {
                bmp = PrinterTool.createOne2DCode(barCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If rendering throws or yields no bitmap, the image and its framing are skipped and
            // only the trailing print command is emitted.
            if (bmp != null) {
                list.add(ECommand.RESET);
                list.add(ECommand.PRINT);
                list.add(ECommand.CENTER);
                list.add(PrinterTool.printDraw(EasyWorkApp.getInstance(), bmp));
            }
            Log.v(TAG, "barCode txt1:" + barCode);
            list.add(ECommand.PRINT);
        }
        return list;
    }
}

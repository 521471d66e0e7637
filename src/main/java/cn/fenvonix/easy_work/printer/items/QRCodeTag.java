/*
 * Prints an element's text as a centred QR code image. end stores the text, and createCommand
 * renders a 300 by 300 code and surrounds it with reset, print and centre commands.
 */
package cn.fenvonix.easy_work.printer.items;

import android.text.TextUtils;

import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.flutter.plugin.printer.ECommand;
import cn.fenvonix.flutter.plugin.printer.PrinterTool;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 二维码标签
 */
public class QRCodeTag implements ITag {
    public static final String TAG = "qrcode";
    private String qrCode = "";

    @Override
    public void start(XmlPullParser parser, ITag tag) {
    }

    @Override
    public void end(XmlPullParser parser, String lastText) {
        // Must be called while the parser stands on the TEXT event, because the text is read from
        // the parser.
        qrCode = parser.getText();
    }

    @Override
    public List<byte[]> createCommand(XmlPullParser parser) {
        List<byte[]> list = null;
        if (!TextUtils.isEmpty(qrCode)) {
            try {
                list = new ArrayList<>();
                list.add(ECommand.RESET);
                list.add(ECommand.PRINT);
                list.add(ECommand.CENTER);
                list.add(PrinterTool.printDrawMini(EasyWorkApp.getInstance(), PrinterTool.Create2DCode(qrCode, 300, 300)));
                list.add(ECommand.PRINT);
            } catch (Exception e) {
                e.printStackTrace();
                list = null;
            }
        }
        return list;
    }
}

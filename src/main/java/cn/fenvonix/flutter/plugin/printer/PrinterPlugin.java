/*
 * Exposes printing to Flutter over a method channel. registerWith creates the channel and installs
 * a new plugin as its handler. onMethodCall maps each incoming method name to the matching
 * IPrinter method, and every IPrinter method forwards its arguments unchanged to one
 * PrinterJSInterface created in the constructor. Results from the bridge are not passed back to
 * Dart; handled calls reply with null.
 */
package cn.fenvonix.flutter.plugin.printer;

import android.app.Activity;
import android.content.Intent;

import cn.fenvonix.easy_work.ui.web.bridge.PrinterJSInterface;
import cn.fenvonix.flutter.plugin.IPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class PrinterPlugin implements IPlugin, IPrinter {
    /**
     * Dart code reaches this handler only through a channel of exactly this name.
     */
    private final static String CHANNEL = "cn.fenvonix.easy_work/printer";
    private PrinterJSInterface printerJSInterface;


    /**
     * Returns the plugin so the caller can also call its IPrinter methods directly, not only
     * through the channel.
     */
    public static PrinterPlugin registerWith(FlutterActivity activity, BinaryMessenger binaryMessenger) {
        final MethodChannel methodChannel = new MethodChannel(binaryMessenger, CHANNEL);
        PrinterPlugin plugin = new PrinterPlugin(activity);
        methodChannel.setMethodCallHandler(plugin);
        return plugin;
    }

    /**
     * Builds the bridge here so each delegate method can use the field directly.
     */
    public PrinterPlugin(Activity activity) {
        printerJSInterface = new PrinterJSInterface();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Arguments are cast without checks: a non-Integer value for begin, cutter, fontSize or
        // align, or a non-String for text, barCode or qrCode, throws ClassCastException before any
        // reply is sent.
        switch (call.method) {
            case "begin":
                begin((int) call.arguments);
                break;
            case "end":
                end();
                break;
            case "start":
                start();
                break;
            case "cutter":
                cutter((int) call.arguments);
                break;
            case "blank":
                blank();
                break;
            case "fontSize":
                fontSize((int) call.arguments);
                break;
            case "enter":
                enter();
                break;
            case "align":
                align((int) call.arguments);
                break;
            case "text":
                text((String) call.arguments);
                break;
            case "table2":
                // The argument must be a map with keys txt1 and txt2, and the boolean is fixed to
                // true, so {txt1: "Tea", txt2: "3.00"} becomes table2("Tea", "3.00", true).
                Map table2Texts = (Map) call.arguments;
                table2((String) table2Texts.get("txt1"), (String) table2Texts.get("txt2"), true);
                break;
            case "table3":
                // Same shape as table2 with a third key, txt3; the flag is again always true.
                Map table3Texts = (Map) call.arguments;
                table3((String) table3Texts.get("txt1"), (String) table3Texts.get("txt2"),
                        (String) table3Texts.get("txt3"), true);
                break;
            case "barCode":
                barCode((String) call.arguments);
                break;
            case "qrCode":
                qrCode((String) call.arguments);
                break;
            // Names without a case, such as col2, dashLine, btName or isConnect, get
            // notImplemented; the return skips the success reply below so only one reply goes out.
            default:
                result.notImplemented();
                return;
        }
        // The int from the delegate is dropped; Dart only learns that the call completed.
        result.success(null);
    }


    @Override
    public void cancel() {

    }

    @Override
    public int begin(int style) {
        return printerJSInterface.begin(style);
    }

    @Override
    public int end() {
        return printerJSInterface.end();
    }

    @Override
    public int start() {
        return printerJSInterface.start();
    }

    @Override
    public int cutter(int percent) {
        return printerJSInterface.cutter(percent);
    }

    @Override
    public int blank() {
        return printerJSInterface.blank();
    }

    @Override
    public int fontSize(int size) {
        return printerJSInterface.fontSize(size);
    }

    @Override
    public int enter() {
        return printerJSInterface.enter();
    }

    @Override
    public int align(int align) {
        return printerJSInterface.align(align);
    }

    @Override
    public int text(String text) {
        return printerJSInterface.text(text);
    }

    @Override
    public int table2(String txt1, String txt2, boolean inverse) {
        return printerJSInterface.table2(txt1, txt2, inverse);
    }

    @Override
    public int table3(String txt1, String txt2, String txt3, boolean inverse) {
        return printerJSInterface.table3(txt1, txt2, txt3, inverse);
    }

    @Override
    public int col2(String txt1, String txt2, boolean b) {
        return printerJSInterface.col2(txt1, txt2, b);
    }

    @Override
    public int col(String txt1, String txt2) {
        return printerJSInterface.col(txt1, txt2);
    }

    @Override
    public int dashLine() {
        return printerJSInterface.dashLine();
    }

    @Override
    public int barCode(String barcode) {
        return printerJSInterface.barCode(barcode);
    }

    @Override
    public int qrCode(String code) {
        return printerJSInterface.qrCode(code);
    }

    @Override
    public String btName() {
        return printerJSInterface.btName();
    }

    @Override
    public boolean isConnect() {
        return printerJSInterface.isConnect();
    }


    @Override
    public boolean isSingleLine(String txt) {
        return printerJSInterface.isSingleLine(txt);
    }
}

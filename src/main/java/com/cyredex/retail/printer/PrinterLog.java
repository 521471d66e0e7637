package com.cyredex.retail.printer;

import android.util.Log;

/**
 * The device printers' default log: Android's verbose log.
 */
public class PrinterLog implements IPrinterLog {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    @Override
    public void log(String tag, String msg) {
        v(tag, msg);
    }
}

/*
 * Sends the scanner's verbose log lines straight to android Log.
 */
package com.tallalix.zxing;

import android.util.Log;

/**
 * 扫码库的日志
 */
public final class ZXingLog {

    private ZXingLog() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}

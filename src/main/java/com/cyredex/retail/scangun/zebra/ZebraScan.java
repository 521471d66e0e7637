/*
 * Wraps the receiver. on registers a listener, off deregisters it, and start sends the scanner
 * action broadcast. stop only checks its context. The lifecycle hooks do nothing, and the key
 * handlers return false.
 */
package com.cyredex.retail.scangun.zebra;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.cyredex.retail.scangun.IScan;
import com.cyredex.retail.scangun.IScanResult;

public class ZebraScan implements IScan {

    private ScannerReceiver mReceiver = new ScannerReceiver();

    @Override
    public void on(Context context, IScanResult result) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        mReceiver.register(context, result);
    }

    @Override
    public void off(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        mReceiver.deRegister(context);
    }

    @Override
    public void start(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        // The broadcast carries no extras. Decoded data comes back only through the receiver's
        // data action, so on must be called before start for results to reach a listener.
        Intent in = new Intent(Constants.SCANNER_ACTION);
        context.sendBroadcast(in);
    }

    @Override
    public void stop(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}

/*
 * Adapts the KBA2KV100 scanner to IScan using broadcasts and one ScannerReceiver per instance. on
 * hands the listener to the receiver, and off unregisters it and drops all listeners. start and
 * stop only broadcast the start-scan and stop-scan actions, so results arrive asynchronously
 * through the receiver. Key events are never consumed, and the pause and resume hooks do nothing.
 */
package com.cyredex.retail.scangun.kba2kv100;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.cyredex.retail.scangun.IScan;
import com.cyredex.retail.scangun.IScanResult;

public class Kba2kv100Scan implements IScan {

    /**
     * The same receiver object is registered and unregistered, so on and off should be given the
     * same Context for the platform registration to pair up.
     */
    private ScannerReceiver mReceiver = new ScannerReceiver();

    @Override
    public void on(Context context, IScanResult scanResult) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        mReceiver.register(context, scanResult);
    }

    @Override
    public void off(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        mReceiver.deRegister(context);
    }

    @Override
    public void start(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        context.sendBroadcast(new Intent(Constants.KEY_BARCODE_STARTSCAN_ACTION));
    }

    @Override
    public void stop(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        context.sendBroadcast(new Intent(Constants.KEY_BARCODE_STOPSCAN_ACTION));
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent keyEvent) {
        // Returning false leaves the key event to other handlers.
        return false;
    }

    @Override
    public boolean onKeyUp(int keycode, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

}

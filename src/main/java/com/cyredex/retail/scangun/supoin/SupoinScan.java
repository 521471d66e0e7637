/*
 * Controls the scanner through broadcasts. on registers the receiver for a listener and then sends
 * a power broadcast with the on state. off unregisters and sends the off state, and start and stop
 * send the button-down and button-up actions. The lifecycle and key methods do nothing, and the
 * key methods return false.
 */
package com.cyredex.retail.scangun.supoin;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.cyredex.retail.scangun.IScan;
import com.cyredex.retail.scangun.IScanResult;

public class SupoinScan implements IScan {

    private ScannerReceiver mReceiver = new ScannerReceiver();

    @Override
    public void on(Context context, IScanResult result) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        // The receiver is registered before the power-on broadcast; off reverses this,
        // unregistering before powering down.
        mReceiver.register(context, result);
        // The power broadcast is sent on every call, even when the receiver was already
        // registered.
        context.sendBroadcast(new Intent(Constants.SCANNER_POWER)
                .putExtra(Constants.SCANNER_POWER_STATE, Constants.SCANNER_POWER_ON));
    }

    @Override
    public void off(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        mReceiver.deRegister(context);
        context.sendBroadcast(new Intent(Constants.SCANNER_POWER)
                .putExtra(Constants.SCANNER_POWER_STATE, Constants.SCANNER_POWER_OFF));
    }

    @Override
    public void start(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        // start and stop send the button-down and button-up actions, which act as a press and
        // release of the scan button.
        context.sendBroadcast(new Intent(Constants.SCN_CUST_ACTION_START));
    }

    @Override
    public void stop(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        context.sendBroadcast(new Intent(Constants.SCN_CUST_ACTION_CANCEL));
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

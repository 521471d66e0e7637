/*
 * Drives the Seuic scanner through broadcasts. on registers the listener, then sends a
 * service_settings broadcast. That broadcast asks the scanner service to deliver results in
 * broadcast mode on cn.fenvonix.scangun, with sound and vibration and an endchar of NONE. off
 * unregisters and sends the end-scan action. start and stop send the start-scan and end-scan
 * actions. Key events and lifecycle hooks do nothing.
 */
package com.cyredex.retail.scangun.seuic;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.cyredex.retail.scangun.IScan;
import com.cyredex.retail.scangun.IScanResult;

public class SeuicScan implements IScan {

    private ScannerReceiver mReceiver = new ScannerReceiver();

    @Override
    public void on(Context context, IScanResult scanResult) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // Registering first means the receiver is already listening when the service switches to
        // broadcast delivery.
        mReceiver.register(context, scanResult);
        // Configure the scanner service to deliver results as a broadcast on our action
        Intent intent = new Intent("com.android.scanner.service_settings");
        // This must match the IntentFilter action in ScannerReceiver.register, otherwise results
        // are sent but never received.
        intent.putExtra("action_barcode_broadcast", "cn.fenvonix.scangun");
        intent.putExtra("sound_play", true);
        intent.putExtra("viberate", true);
        intent.putExtra("barcode_send_mode", "BROADCAST");
        intent.putExtra("endchar", "NONE");
        context.sendBroadcast(intent);
    }

    @Override
    public void off(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        mReceiver.deRegister(context);
        // off ends any scan in progress with the same action stop uses, after listeners are
        // already removed.
        context.sendBroadcast(new Intent("com.scan.onEndScan"));
    }

    @Override
    public void start(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        context.sendBroadcast(new Intent("com.scan.onStartScan"));
    }

    @Override
    public void stop(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        context.sendBroadcast(new Intent("com.scan.onEndScan"));
    }


    @Override
    public boolean onKeyDown(int keycode, KeyEvent keyEvent) {
        // Returning false leaves key handling to other handlers.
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

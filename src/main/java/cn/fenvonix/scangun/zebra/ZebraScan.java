/*
 * Adapts the IScan contract to broadcast-driven scanning. on and off pass registration to the
 * package receiver, and start sends the scanner-input broadcast. stop only checks its argument,
 * and the lifecycle and key methods do nothing, with the key methods returning false.
 */
package cn.fenvonix.scangun.zebra;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import cn.fenvonix.scangun.IScan;
import cn.fenvonix.scangun.IScanResult;

public class ZebraScan implements IScan {

    private ScannerReceiver mReceiver = new ScannerReceiver();

    @Override
    public void on(Context context, IScanResult result) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        // Each on adds a listener, but the receiver registers with the system only on the first
        // call.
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
        // Only requests a scan; the decoded data arrives later through the receiver's scan action,
        // not as a reply to this broadcast.
        context.sendBroadcast(new Intent(Constants.SCANNER_ACTION));
    }

    @Override
    public void stop(Context context) {
        // Throws on a null context like the other methods, but sends nothing.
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

/*
 * Drives a scanner controlled by broadcasts. on and off hand listener registration to a single
 * ScannerReceiver, while start and stop send the start-scan and stop-scan broadcast actions.
 * Results come back only through that receiver, so on must be called before start for a scan to
 * reach the listener. The key and lifecycle hooks do nothing, and both key handlers return false
 * so key events are left unconsumed.
 */
package cn.fenvonix.scangun.kba2kv100;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import cn.fenvonix.scangun.IScan;
import cn.fenvonix.scangun.IScanResult;

@SuppressWarnings("all")
public class Kba2kv100Scan implements IScan {

    /**
     * One receiver per instance. Calling on twice adds two listeners but registers with the system
     * only once.
     */
    private ScannerReceiver mReceiver = new ScannerReceiver();

    @Override
    public void on(Context context, IScanResult scanResult) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        mReceiver.register(context, scanResult);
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
        Intent intent = new Intent();
        intent.setAction(Constants.KEY_BARCODE_STARTSCAN_ACTION);
        context.sendBroadcast(intent);
    }

    @Override
    public void stop(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        Intent intent = new Intent();
        intent.setAction(Constants.KEY_BARCODE_STOPSCAN_ACTION);
        context.sendBroadcast(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}

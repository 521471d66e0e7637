/*
 * Facade that picks a driver through the factory at construction and forwards every IScan call to
 * it; setScan can replace that driver. Each call is skipped when the driver is null, and the key
 * handlers then return false.
 */
package com.cyredex.retail.scangun;

import android.content.Context;
import android.view.KeyEvent;

@SuppressWarnings("all")
public final class ScanManager implements IScan {

    private IScan mScan;

    public ScanManager() {
        mScan = ScanDeviceFactory.createScan();
    }

    /**
     * Swapping drivers does not call off on the previous one. Any receiver it registered stays
     * registered unless off was called first.
     */
    public void setScan(IScan iScan) {
        mScan = iScan;
    }

    @Override
    public void on(Context context, IScanResult scanResult) {
        if (mScan != null)
            mScan.on(context, scanResult);
    }

    @Override
    public void off(Context context) {
        if (mScan != null)
            mScan.off(context);
    }

    @Override
    public void start(Context context) {
        if (mScan != null)
            mScan.start(context);
    }

    @Override
    public void stop(Context context) {
        if (mScan != null)
            mScan.stop(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The check short-circuits, so with no driver the event is reported as not consumed.
        return mScan != null && mScan.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mScan != null && mScan.onKeyUp(keyCode, event);
    }

    @Override
    public void onResume() {
        if (mScan != null) {
            mScan.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mScan != null) {
            mScan.onPause();
        }
    }

}

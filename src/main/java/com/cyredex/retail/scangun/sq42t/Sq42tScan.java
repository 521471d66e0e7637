/*
 * Drives the scanner through ScanManager and leaves result delivery to the receiver. on opens the
 * scanner once, sets output mode 0, makes sure triggering is HOST, then registers the receiver
 * with the manager so it can read the configured action. start restarts decoding and stop halts
 * it. off deregisters, closes the scanner and clears isOn so that a later on opens it again.
 */
package com.cyredex.retail.scangun.sq42t;

import android.content.Context;
import android.device.ScanManager;
import android.device.scanner.configuration.Triggering;
import android.view.KeyEvent;

import com.cyredex.retail.scangun.IScan;
import com.cyredex.retail.scangun.IScanResult;

public class Sq42tScan implements IScan {

    private boolean isOn = false;
    private ScannerReceiver mReceiver = new ScannerReceiver();
    private ScanManager mScanManager;

    @Override
    public void on(Context context, IScanResult result) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        if (!isOn) {
            isOn = true;
            // A new manager is made only while isOn is false; an on call made while it is set also
            // ignores its listener.
            mScanManager = new ScanManager();
            mScanManager.openScanner();
            mScanManager.switchOutputMode(0);
            turnToHost();
            mReceiver.register(context, result, mScanManager);
        }
    }

    @Override
    public void off(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        if (mReceiver != null) {
            mReceiver.deRegister(context);
        }
        if (mScanManager != null) {
            mScanManager.closeScanner();
        }
        isOn = false;
    }

    @Override
    public void start(Context context) {
        if (mScanManager != null) {
            // Stops any running decode and blocks the calling thread for 100 ms before starting a
            // new one. An interrupt only prints its trace, and decoding still starts.
            mScanManager.stopDecode();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mScanManager.startDecode();
        }
    }

    @Override
    public void stop(Context context) {
        if (mScanManager != null) {
            mScanManager.stopDecode();
        }
    }

    /**
     * Reads parameter 8 and writes Triggering.HOST to it only when the read returns null or holds
     * another mode.
     */
    private void turnToHost() {
        if (mScanManager != null) {
            // parameter 8 holds the triggering mode
            int[] idbuf = new int[]{8};
            int[] value_buf = mScanManager.getParameterInts(idbuf);
            if (value_buf != null && value_buf[0] == Triggering.HOST.toInt()) {
                // is HOST
            } else {
                // not HOST
                int[] value = new int[1];
                value[0] = Triggering.HOST.toInt();
                mScanManager.setParameterInts(idbuf, value);
            }
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Returns false, so key events are left to other handlers.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}

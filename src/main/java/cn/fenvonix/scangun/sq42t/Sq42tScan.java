/*
 * Drives the scanner through a ScanManager. on opens it, sets its output mode, forces host
 * triggering and hands the manager to the receiver. start and stop trigger and halt decoding, and
 * off unregisters the receiver and closes the scanner. The isOn flag turns repeated on calls into
 * no-ops until off resets it. The key and lifecycle methods do nothing, and the key methods return
 * false.
 */
package cn.fenvonix.scangun.sq42t;

import android.content.Context;
import android.device.ScanManager;
import android.device.scanner.configuration.Triggering;
import android.view.KeyEvent;

import cn.fenvonix.scangun.IScan;
import cn.fenvonix.scangun.IScanResult;

public class Sq42tScan implements IScan {

    private ScannerReceiver mReceiver = new ScannerReceiver();
    private ScanManager mScanManager;
    /**
     * Set by on and cleared by off; it guards against opening the scanner and registering twice.
     */
    private boolean isOn = false;

    @Override
    public void on(Context context, IScanResult result) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        // A second on before off returns here, so its result listener is never registered.
        if (isOn)
            return;
        isOn = true;
        mScanManager = new ScanManager();
        mScanManager.openScanner();
        mScanManager.switchOutputMode(0);
        turnToHost();
        // The receiver gets the manager so it can read the scanner's configured broadcast action.
        mReceiver.register(context, result, mScanManager);
    }

    @Override
    public void off(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        if (mReceiver != null) {
            mReceiver.deRegister(context);
        }
        // mScanManager keeps its reference after closing, so start and stop still call into it
        // after off.
        if (mScanManager != null) {
            mScanManager.closeScanner();
        }
        // Reset unconditionally, so on can reopen the scanner with a new ScanManager.
        isOn = false;
    }

    @Override
    public void start(Context context) {
        if (mScanManager != null) {
            // Decoding is stopped and then restarted after a 100 ms sleep, which blocks the
            // calling thread for that time.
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

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        return false;
    }

    // Switch the scanner's trigger mode to host if it isn't already
    private void turnToHost() {
        // Called from on right after openScanner.
        if (mScanManager == null) return;
        int[] ids = new int[]{8};
        int[] vSettings = mScanManager.getParameterInts(ids);
        // A null result or any value other than HOST leads to writing HOST; if it is already HOST,
        // nothing is written.
        if (vSettings == null || vSettings[0] != Triggering.HOST.toInt()) {
            vSettings = new int[]{Triggering.HOST.toInt()};
            mScanManager.setParameterInts(ids, vSettings);
        }
    }
}

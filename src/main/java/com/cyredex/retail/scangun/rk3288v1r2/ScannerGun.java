package com.cyredex.retail.scangun.rk3288v1r2;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

/**
 * Collects the characters a keyboard-wedge scanner types. A code ends on Enter, or, with the timer
 * check on, when no key follows within the idle gap.
 */
public class ScannerGun {
    private static final long IDLE_GAP = 100;

    private final ScannerGunCallback mCallback;
    private final StringBuilder mBuffer = new StringBuilder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mTimerCheck;

    private final Runnable mFinish = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    public ScannerGun(ScannerGunCallback callback) {
        mCallback = callback;
    }

    public void supportTimerCheck(boolean timerCheck) {
        mTimerCheck = timerCheck;
    }

    /**
     * Returns true when the key belongs to a code: Enter or a key that types a character. Only
     * key-down events add to the code.
     */
    public boolean scan(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                finish();
            }
            return true;
        }
        int c = event.getUnicodeChar();
        if (c == 0) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            mBuffer.append((char) c);
            if (mTimerCheck) {
                mHandler.removeCallbacks(mFinish);
                mHandler.postDelayed(mFinish, IDLE_GAP);
            }
        }
        return true;
    }

    /**
     * Drops a half-typed code; the gun keeps working afterwards.
     */
    public void destroy() {
        mHandler.removeCallbacks(mFinish);
        mBuffer.setLength(0);
    }

    private void finish() {
        mHandler.removeCallbacks(mFinish);
        if (mBuffer.length() > 0) {
            String txt = mBuffer.toString();
            mBuffer.setLength(0);
            mCallback.onScanFinish(txt);
        }
    }
}

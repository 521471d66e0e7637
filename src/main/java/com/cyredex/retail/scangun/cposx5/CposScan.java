/*
 * Adapts ScannerGun to IScan. Key events from the host go to ScannerGun.scan unless the soft
 * keyboard appears open. ScannerGun returns finished text through onScanFinish, which hands it to
 * the listener unless it comes within 300 ms of the last result passed on. on must run first,
 * because it supplies both the listener and the Activity used for the keyboard check. off destroys
 * the scanner and clears both; start and stop only reject a null context.
 */
package com.cyredex.retail.scangun.cposx5;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;

import com.cyredex.retail.scangun.IScan;
import com.cyredex.retail.scangun.IScanResult;
import com.cyredex.retail.scangun.rk3288v1r2.ScannerGun;
import com.cyredex.retail.scangun.rk3288v1r2.ScannerGunCallback;

/**
 * CPOS 扫描枪
 */
public class CposScan implements IScan, ScannerGunCallback {
    private Context mContext;
    private IScanResult mResult;
    private Rect mRect = new Rect();
    private ScannerGun mScannerGun;
    /**
     * Time the last result was passed on; starts at 0.
     */
    private long mResultTime;

    public CposScan() {
        // Registers this object as the callback that receives finished scans.
        mScannerGun = new ScannerGun(this);

        mScannerGun.supportTimerCheck(true);
    }

    @Override
    public void on(Context context, IScanResult listener) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // The listener may be null; results are then dropped in onScanFinish.
        mContext = context;
        mResult = listener;
    }

    @Override
    public void off(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (mScannerGun != null) {
            mScannerGun.destroy();
        }
        mResult = null;
        mContext = null;
    }

    @Override
    public void start(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
    }

    @Override
    public void stop(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyboardShowing = false;
        // The keyboard check runs only when the context is an Activity; otherwise the keyboard is
        // treated as hidden.
        if (mContext instanceof Activity) {
            keyboardShowing = isSoftShowing((Activity) mContext);
        }

        // While the soft keyboard is shown the event is not passed to the scanner and false is
        // returned.
        return mScannerGun != null && !keyboardShowing && mScannerGun.scan(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean keyboardShowing = false;
        if (mContext instanceof Activity) {
            keyboardShowing = isSoftShowing((Activity) mContext);
        }

        return mScannerGun != null && !keyboardShowing && mScannerGun.scan(event);
    }

    @Override
    public void onScanFinish(String txt) {
        Log.v("scandebug", "txt:" + txt);
        long time = System.currentTimeMillis();
        // 300ms 内的重复结果忽略
        if (time - mResultTime > 300) {
            mResultTime = time;
            if (mResult != null) mResult.onResult(txt);
        }
    }

    /**
     * 软键盘是否显示
     *
     * @param context 上下文
     * @return true: 显示
     */
    private boolean isSoftShowing(Activity context) {
        // Without a window or decor view the keyboard is reported as hidden.
        if (context == null || context.getWindow() == null || context.getWindow().getDecorView() == null) {
            return false;
        }
        //获取屏幕的高度
        int screenHeight = context.getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(mRect);
        // The keyboard counts as shown when the visible frame ends above two-thirds of the decor
        // height; for example height 1920 gives 1280, so a bottom of 1100 means shown.
        return screenHeight * 2 / 3 > mRect.bottom;
    }
}

/*
 * Contract for a scanner: on and off bind and release a context and result listener, start and
 * stop take a context, two hooks follow pause and resume, and key handlers return a boolean.
 */
package com.cyredex.retail.scangun;

import android.content.Context;
import android.view.KeyEvent;

/**
 * 扫码接口
 */
public interface IScan {
    void on(Context context, IScanResult listener);

    void off(Context context);

    void start(Context context);

    void stop(Context context);

    void onPause();

    void onResume();

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);
}

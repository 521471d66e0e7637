/*
 * Scanner contract: on and off attach or detach a result listener, start and stop trigger
 * scanning, and the key and lifecycle hooks take events forwarded from an activity.
 */
package cn.fenvonix.scangun;

import android.content.Context;
import android.view.KeyEvent;

public interface IScan {

    void on(Context context, IScanResult scanResult);

    void off(Context context);

    void start(Context context);

    void stop(Context context);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    void onResume();

    void onPause();
}

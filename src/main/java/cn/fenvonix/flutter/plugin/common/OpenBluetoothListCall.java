/*
 * Subclass of AbstractCall whose constructor only passes the activity up and whose done body is
 * empty.
 */
package cn.fenvonix.flutter.plugin.common;

import android.app.Activity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class OpenBluetoothListCall extends AbstractCall {

    public OpenBluetoothListCall(Activity activity) {
        super(activity);
    }

    @Override
    public void done(MethodCall call, MethodChannel.Result result) {
    }
}

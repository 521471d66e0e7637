/*
 * Answers a Flutter call by looking up the argument as a key in the app's stored values and
 * replying with what is found.
 */
package cn.fenvonix.flutter.plugin.common;

import android.app.Activity;

import cn.fenvonix.easy_work.EasyWorkApp;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class StorageForKeyCall extends AbstractCall {

    public StorageForKeyCall(Activity currentActivity) {
        super(currentActivity);
    }

    @Override
    public void done(MethodCall call, MethodChannel.Result result) {
        storageForKey(call, result);
    }

    private void storageForKey(MethodCall call, MethodChannel.Result result) {
        // The whole argument is cast to String, so a call that sends a map or a number throws
        // ClassCastException here.
        String key = (String) call.arguments;
        result.success(EasyWorkApp.getInstance().getXmlValue(key));
    }
}

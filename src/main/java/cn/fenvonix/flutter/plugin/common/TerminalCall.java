/*
 * Replies to a Flutter call at once with the value of DevicesUtils.supportInfraRed(), ignoring the
 * call's arguments.
 */
package cn.fenvonix.flutter.plugin.common;

import android.app.Activity;

import cn.fenvonix.easy_work.util.DevicesUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

class TerminalCall extends AbstractCall {

    public TerminalCall(Activity currentActivity) {
        super(currentActivity);
    }

    @Override
    public void done(MethodCall call, MethodChannel.Result result) {
        result.success(DevicesUtils.supportInfraRed());
    }
}

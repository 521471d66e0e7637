/*
 * Answers a location request by building an XWebJSInterface.GpsHelper and passing it the current
 * activity and the channel result, which leaves the reply to Flutter to that helper.
 */
package cn.fenvonix.flutter.plugin.common;

import android.app.Activity;

import cn.fenvonix.easy_work.ui.web.bridge.XWebJSInterface;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

//获取定位信息
public class GpsCall extends AbstractCall {

    public GpsCall(Activity activity) {
        super(activity);
    }

    @Override
    public void done(MethodCall call, MethodChannel.Result result) {
        new XWebJSInterface.GpsHelper("").invoke(getActivity(), null, result);

    }
}

/*
 * Answers a Flutter call synchronously with the OK code plus the device model and user agent read
 * from DevicesUtils.
 */
package cn.fenvonix.flutter.plugin.common;

import android.app.Activity;

import cn.fenvonix.easy_work.util.DevicesUtils;
import cn.fenvonix.flutter.plugin.PluginConstants;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 *@Description:获取设备信息
 *
 */
public class FetchDeviceInfoCall extends AbstractCall {
    public FetchDeviceInfoCall(Activity activity) {
        super(activity);
    }

    @Override
    public void done(MethodCall call, MethodChannel.Result result) {
        // Copied from the shared OK map so that adding the two fields leaves the constant
        // unchanged.
        Map<String,Object> map=new HashMap<>();
        map.putAll(PluginConstants.FLUTTER_RESULT_OK);
        map.put("deviceName", DevicesUtils.getSystemModel());
        map.put("userAgent", DevicesUtils.getUserAgent());
        result.success(map);
    }
}

/*
 * Saves a text value under a key through EasyWorkApp.setXmlValue and answers OK.
 */
package cn.fenvonix.flutter.plugin.common;

import android.app.Activity;

import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.flutter.plugin.PluginConstants;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class SetStorageForKeyCall extends AbstractCall {


    public SetStorageForKeyCall(Activity activity) {
        super(activity);
    }

    @Override
    public void done(MethodCall call, MethodChannel.Result result) {
        setStorageForKey(call, result);
    }

    private void setStorageForKey(MethodCall methodCall, MethodChannel.Result result) {
        Map<String, Object> map = (Map<String, Object>) methodCall.arguments;
        String key = (String) map.get("key");
        // Concatenation turns any value into text: 5 becomes "5", true becomes "true", and a
        // missing "object" becomes the literal string "null", which is then stored.
        String value = map.get("object") + "";
        EasyWorkApp.getInstance().setXmlValue(key, value);
        result.success(PluginConstants.FLUTTER_RESULT_OK);
    }

}

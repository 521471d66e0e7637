/*
 * Stores a map under a name through EasyWorkApp.setInfo; StorageDomainForNameCall reads it back
 * with getInfo.
 */
package cn.fenvonix.flutter.plugin.common;

import android.app.Activity;

import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.flutter.plugin.PluginConstants;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class SetStorageDomainForNameCall extends AbstractCall {


    public SetStorageDomainForNameCall(Activity activity) {
        super(activity);
    }

    @Override
    public void done(MethodCall call, MethodChannel.Result result) {
        setStorageDomainForName(call, result);
    }

    private void setStorageDomainForName(MethodCall methodCall, MethodChannel.Result result) {
        // The arguments must be a map holding "name" and a map-valued "domain". Both are passed
        // through as they are, and OK is answered without checking them.
        Map<String, Object> map = (Map<String, Object>) methodCall.arguments;
        String name = (String) map.get("name");
        Map<String, Object> domain = (Map<String, Object>) map.get("domain");
        EasyWorkApp.getInstance().setInfo(name, domain);
        result.success(PluginConstants.FLUTTER_RESULT_OK);
    }

}

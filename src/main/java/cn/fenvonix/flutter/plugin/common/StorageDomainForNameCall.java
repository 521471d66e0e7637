/*
 * Answers Flutter with whatever EasyWorkApp.getInfo returns for the given name; it is the read
 * side of SetStorageDomainForNameCall.
 */
package cn.fenvonix.flutter.plugin.common;

import android.app.Activity;

import cn.fenvonix.easy_work.EasyWorkApp;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class StorageDomainForNameCall extends AbstractCall {


    public StorageDomainForNameCall(Activity activity) {
        super(activity);
    }

    @Override
    public void done(MethodCall call, MethodChannel.Result result) {
        storageDomainForName(call, result);
    }

    private void storageDomainForName(MethodCall methodCall, MethodChannel.Result result) {
        // Here the argument is the name itself as a plain string, not the {name, domain} map that
        // the setter takes.
        String key = (String) methodCall.arguments;
        result.success(EasyWorkApp.getInstance().getInfo(key));
    }

}

/*
 * Dispatches Dart method calls to handler objects that FlutterCallFactory builds from the method
 * name. Each handler is given the activity, the messenger and the update and install managers. The
 * factory also exposes a map of handlers: this class relays every activity result to the handlers
 * in that map and clears the map on cancel. Method names for which the factory returns no handler
 * are answered with notImplemented.
 */
package cn.fenvonix.flutter.plugin.common;

import android.app.Activity;
import android.content.Intent;

import cn.fenvonix.flutter.plugin.IPlugin;
import cn.fenvonix.flutter.plugin.updater.InstallManager;
import cn.fenvonix.flutter.plugin.updater.UpdateManager;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class CommonPlugin implements IPlugin {

    private Activity activity;
    private UpdateManager updateMgr;

    private InstallManager installManager;
    private BinaryMessenger binaryMessenger;
    private static final String CHANNEL = "cn.fenvonix.easy_work/flutterAppChannel";
    private static final String TAG = CommonPlugin.class.getSimpleName();

    /**
     * 工厂方法注册
     */
    public static CommonPlugin registerWith(FlutterActivity activity, BinaryMessenger binaryMessenger, UpdateManager updateMgr, InstallManager installManager) {
        MethodChannel channel = new MethodChannel(binaryMessenger, CHANNEL);
        CommonPlugin commonPlugin = new CommonPlugin(activity, binaryMessenger, updateMgr, installManager);
        channel.setMethodCallHandler(commonPlugin);
        return commonPlugin;
    }

    public CommonPlugin(Activity activity, BinaryMessenger binaryMessenger, UpdateManager updateMgr, InstallManager installManager) {
        this.activity = activity;
        this.updateMgr = updateMgr;
        this.binaryMessenger = binaryMessenger;
        this.installManager = installManager;

    }


    @Override
    public void onMethodCall(MethodCall methodCall, final MethodChannel.Result result) {
        // A null from the factory is answered with notImplemented, which Dart sees as a
        // MissingPluginException instead of a call that never completes.
        IFlutterCall iFlutterCall = FlutterCallFactory.createFlutterCall(methodCall.method, activity, binaryMessenger, updateMgr, installManager);
        if (iFlutterCall != null) {
            iFlutterCall.done(methodCall, result);
        } else {
            result.notImplemented();
        }


    }

    @Override
    public void cancel() {
        // Clearing empties the factory's map, so after cancel onActivityResult reaches no handler
        // until the map is filled again.
        if (FlutterCallFactory.getCallMap() != null) {
            FlutterCallFactory.getCallMap().clear();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every non-null handler in the map sees every activity result; nothing is filtered by
        // request code here.
        for (Map.Entry<String, IFlutterCall> entry : FlutterCallFactory.getCallMap().entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}

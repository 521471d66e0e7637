/*
 * Opens a second method channel and stores the instance statically, so other native code can call
 * into Dart through getObject().channel(). Calls arriving on the channel, cancellation and
 * activity results are all accepted and ignored. getObject returns null until registerWith has
 * run, and each registration replaces the stored instance.
 */
package cn.fenvonix.flutter.plugin.common;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import cn.fenvonix.flutter.plugin.IPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * 公共插件
 */
public class CommonInvokePlugin implements IPlugin {

    private Activity activity;

    private static final String CHANNEL = "cn.fenvonix.easy_work/appFlutterChannel";
    private static final String TAG = CommonInvokePlugin.class.getSimpleName();

    private static CommonInvokePlugin OBJECT;
    private MethodChannel methodChannel;

    public MethodChannel channel() {
        return methodChannel;
    }

    public static CommonInvokePlugin getObject() {
        return OBJECT;
    }

    public CommonInvokePlugin(Activity activity, MethodChannel methodChannel) {
        this.activity = activity;
        this.methodChannel = methodChannel;
    }

    /**
     * 工厂方法注册
     */
    public static CommonInvokePlugin registerWith(FlutterActivity activity, BinaryMessenger binaryMessenger) {
        MethodChannel channel = new MethodChannel(binaryMessenger, CHANNEL);
        CommonInvokePlugin commonInvokePlugin = new CommonInvokePlugin(activity,channel);
        channel.setMethodCallHandler(commonInvokePlugin);
        OBJECT = commonInvokePlugin;
        return commonInvokePlugin;
    }


    /**
     * Returns without touching result, so a Dart call on this channel receives no reply.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull final MethodChannel.Result result) {

    }


    @Override
    public void cancel() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}

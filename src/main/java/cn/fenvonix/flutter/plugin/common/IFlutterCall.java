package cn.fenvonix.flutter.plugin.common;

import android.app.Activity;
import android.content.Intent;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Flutter call接口
 */
public interface IFlutterCall {

    /**
     * 执行
     */
    public void done(MethodCall methodCall, MethodChannel.Result result);

    /**
     * 取消
     */
    public void cancel();

    /**
     * 传递Activity
     */
    public void setActivity(Activity activity);

    /**
     * onActivityResult结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);

}

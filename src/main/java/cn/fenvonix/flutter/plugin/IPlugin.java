/*
 * Contract for a Flutter method-channel handler that can also cancel its work and receive activity
 * results.
 */
package cn.fenvonix.flutter.plugin;

import android.content.Intent;

import io.flutter.plugin.common.MethodChannel;

public interface IPlugin extends MethodChannel.MethodCallHandler {
    /**
     * 取消所有的任务啊
     */
    public void cancel();

    public void onActivityResult(int requestCode, int resultCode, Intent data);

}

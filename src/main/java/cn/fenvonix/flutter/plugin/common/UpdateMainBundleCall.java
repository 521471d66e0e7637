package cn.fenvonix.flutter.plugin.common;

import android.app.Activity;
import android.util.Log;

import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.flutter.plugin.PluginConstants;
import cn.fenvonix.flutter.plugin.updater.DownloadProgress;
import cn.fenvonix.flutter.plugin.updater.DownloadProgressCallback;
import cn.fenvonix.flutter.plugin.updater.UpdateManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class UpdateMainBundleCall extends AbstractCall {

    private static final String TAG = "UpdateMainBundleCall";
    private UpdateManager updateMgr;
    private MethodChannel.Result callResult;

    public UpdateMainBundleCall(Activity currentActivity, UpdateManager updateMgr) {
        super(currentActivity);
        this.updateMgr = updateMgr;
    }

    @Override
    public void done(MethodCall call, MethodChannel.Result result) {
        updateMainBundle(call, result);
    }

    private void updateMainBundle(MethodCall call, MethodChannel.Result result) {
        String url = (String) call.arguments;
        // The newest call replaces any stored Result; an earlier pending caller is not answered.
        callResult = result;
        // The callback runs on whatever thread downloadPackage calls it from; unlike
        // UpdateAppCall, nothing reposts it.
        updateMgr.downloadPackage(EasyWorkApp.getInstance(), url, true, new DownloadProgressCallback() {
            @Override
            public void call(DownloadProgress progress) {
                if (progress != null) {
                    boolean isCompleted = progress.isCompleted();
                    boolean isFailed = progress.isFailed();
                    Log.v(TAG, "isCompleted:" + isCompleted + " isFailed:" + isFailed);
                    if (isFailed || isCompleted) {
                        if (isCompleted && callResult != null) {
                            callResult.success(PluginConstants.FLUTTER_RESULT_OK);
                            // Nulling after the reply keeps later updates from answering twice; a
                            // completed update takes precedence over a failed flag.
                            callResult = null;
                        }
                        if (isFailed && callResult != null) {
                            callResult.success(PluginConstants.FLUTTER_RESULT_ERROR);
                            callResult = null;
                        }
                    }
                }
            }
        });
    }
}

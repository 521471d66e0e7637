/*
 * Downloads a sub-bundle through the injected UpdateManager from the URL given as the Flutter
 * call's string argument, logging every progress object. It answers the call once:
 * FLUTTER_RESULT_OK on completion, or FLUTTER_RESULT_ERROR on failure, both as success values.
 */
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

public class UpdateSubBundleCall extends AbstractCall {

    private static final String TAG = "UpdateSubBundleCall";
    private UpdateManager updateMgr;
    private MethodChannel.Result callResult;

    public UpdateSubBundleCall(Activity currentActivity, UpdateManager updateMgr) {
        super(currentActivity);
        this.updateMgr = updateMgr;
    }

    @Override
    public void done(MethodCall call, MethodChannel.Result result) {
        updateSubBundle(call, result);
    }

    private void updateSubBundle(MethodCall call, MethodChannel.Result result) {
        String url = (String) call.arguments;
        // The newest Result is kept in the field; each download answers the Result of its own
        // call, held in pendingResult, so an earlier caller is still answered.
        callResult = result;
        final MethodChannel.Result[] pendingResult = {result};
        // Unlike the main-bundle request, this passes false as the third argument to
        // downloadPackage.
        updateMgr.downloadPackage(EasyWorkApp.getInstance(), url, false, new DownloadProgressCallback() {
            @Override
            public void call(DownloadProgress progress) {
                // Null progress is ignored, and the reply is sent on the caller's thread because
                // nothing is posted to a Handler.
                if (progress != null) {
                    Log.v(TAG, "progress:" + progress);
                    boolean isCompleted = progress.isCompleted();
                    boolean isFailed = progress.isFailed();
                    Log.v(TAG, "isCompleted:" + isCompleted + " isFailed:" + isFailed);
                    if (isFailed || isCompleted) {
                        // Completion is checked before failure, so an update flagged as both is
                        // reported as OK, and the nulled slot blocks a second reply.
                        if (isCompleted && pendingResult[0] != null) {
                            pendingResult[0].success(PluginConstants.FLUTTER_RESULT_OK);
                            pendingResult[0] = null;
                        }
                        if (isFailed && pendingResult[0] != null) {
                            pendingResult[0].success(PluginConstants.FLUTTER_RESULT_ERROR);
                            pendingResult[0] = null;
                        }
                    }
                }
            }
        });
    }
}

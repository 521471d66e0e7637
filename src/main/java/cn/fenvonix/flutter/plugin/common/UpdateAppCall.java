/*
 * Downloads a package from the URL in a Flutter call through the injected InstallManager. It
 * streams each progress percentage to Dart over a ProgressEventChannel and answers the call once,
 * when the download ends. On completion the reply is the FLUTTER_RESULT_OK entries plus the app
 * path under "result". On failure it is FLUTTER_RESULT_ERROR, sent as a success value.
 */
package cn.fenvonix.flutter.plugin.common;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.flutter.plugin.PluginConstants;
import cn.fenvonix.flutter.plugin.download.ProgressEventChannel;
import cn.fenvonix.flutter.plugin.updater.DownloadProgress;
import cn.fenvonix.flutter.plugin.updater.DownloadProgressCallback;
import cn.fenvonix.flutter.plugin.updater.InstallManager;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class UpdateAppCall extends AbstractCall {

    private static final String TAG = "UpdateAppCall";
    private InstallManager installManager;
    private MethodChannel.Result callResult;
    /**
     * Handler() with no arguments binds to the Looper of the thread that constructs this object,
     * so that thread must have a Looper or construction throws.
     */
    private Handler mHandler = new Handler();
    private ProgressEventChannel progressEventChannel;

    public UpdateAppCall(Activity currentActivity, BinaryMessenger messenger, InstallManager installManager) {
        super(currentActivity);
        this.installManager = installManager;
        // Each UpdateAppCall creates its own ProgressEventChannel on the messenger, which
        // registers itself as the stream handler for the progress channel name.
        this.progressEventChannel = ProgressEventChannel.create(messenger);
    }

    @Override
    public void done(MethodCall call, MethodChannel.Result result) {
        updateAppApk(call, result);
    }

    private void updateAppApk(MethodCall call, MethodChannel.Result result) {
        String url = (String) call.arguments;
        // The newest Result is kept in the field; each download answers the Result of its own
        // call, held in pendingResult, so an earlier caller is still answered.
        callResult = result;
        // The one-element array lets the anonymous callback clear the captured Result, since a
        // captured local variable itself must be effectively final.
        final MethodChannel.Result[] pendingResult = {result};
        installManager.downloadPackage(EasyWorkApp.getInstance(), url, true, new DownloadProgressCallback() {
            @Override
            public void call(DownloadProgress progress) {
                // Posting moves the event send and the final reply onto the Handler's thread,
                // instead of the thread the downloader calls back on.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progress != null) {
                            Log.v(TAG, "progress:" + progress);
                            boolean isCompleted = progress.isCompleted();
                            boolean isFailed = progress.isFailed();
                            if (progressEventChannel != null) {
                                // Concatenating with an empty string sends the percentage to Dart
                                // as text; for an int value of 42 the event is "42".
                                String progressValue = "" +progress.completedPercent();
                                progressEventChannel.sendEvent(progressValue);
                            }
                            Log.v(TAG, "isCompleted:" + isCompleted + " isFailed:" + isFailed);
                            if (isFailed || isCompleted) {
                                if(isCompleted){
                                    // A fresh map is filled from FLUTTER_RESULT_OK so that adding
                                    // the path never modifies the shared constant.
                                    Map<String, Object> resultMap = new HashMap<>();
                                    resultMap.putAll(PluginConstants.FLUTTER_RESULT_OK);
                                    resultMap.put("result", progress.getAppPath());
                                    if (pendingResult[0] != null) {
                                        pendingResult[0].success(resultMap);
                                        // Clearing the slot makes later progress updates skip the
                                        // reply, because a Flutter Result may be answered only
                                        // once.
                                        pendingResult[0] = null;
                                    }
                                }
                                // If an update is both completed and failed, the success reply
                                // wins since pendingResult[0] is already null here.
                                if (isFailed && pendingResult[0] != null) {
                                    // Failure goes through success with the error constant, so
                                    // Dart gets a normal return value to inspect rather than an
                                    // exception.
                                    pendingResult[0].success(PluginConstants.FLUTTER_RESULT_ERROR);
                                    pendingResult[0] = null;
                                }
                            }
                        }
                    }
                });
            }
        });
    }
}

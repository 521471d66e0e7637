/*
 * Opens the scan screen for Flutter by passing the call's url and type to ScanActivity. When
 * DevicesUtils reports the device unsupported, it instead answers the error and shows a toast.
 * isCamera separately probes whether any camera can be opened and previewed, and releases the
 * camera afterwards.
 */
package cn.fenvonix.flutter.plugin.common;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.widget.Toast;

import cn.fenvonix.easy_work.ui.scan.ScanActivity;
import cn.fenvonix.easy_work.util.DevicesUtils;
import cn.fenvonix.flutter.plugin.PluginConstants;

import com.cyredex.retail.log.Log;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;

// 打开扫描界面
public class OpenScanPageCall extends AbstractCall {

    private static final String TAG = "OpenScanPageCall";

    public OpenScanPageCall(Activity activity) {
        super(activity);
    }

    @Override
    public void done(MethodCall call, MethodChannel.Result result) {
        openScanPage(call, result);
    }

    /**
     * The arguments must be a map carrying "url" and "type". The OK reply is sent right after
     * ScanActivity.start, before the scan screen finishes.
     */
    private void openScanPage(MethodCall methodCall, MethodChannel.Result result) {
        Map<String, Object> map = (Map<String, Object>) methodCall.arguments;
        String url = (String) map.get("url");
        Integer type =  (Integer) map.get("type");
        // A return value of 1 takes the unsupported branch; any other value opens the scanner.
        if (DevicesUtils.supportInfraRed() == 1) {
            result.success(PluginConstants.FLUTTER_RESULT_ERROR);
            Toast.makeText(getActivity(), "该机型不支持扫码", Toast.LENGTH_LONG).show();
        } else {
            ScanActivity.start(getActivity(), type, url);
            result.success(PluginConstants.FLUTTER_RESULT_OK);
        }
    }

    /**
     * Returns true only when a camera opens, reports a non-null preview-size list and starts
     * previewing; any exception along the way yields false.
     */
    boolean isCamera() {
        Camera camera = null;
        boolean isCamera = false;
        try {
            camera = Camera.open();
            isCamera = true;
            // Camera.open() returns null when the device has no back-facing camera, so each camera
            // id is then tried in turn until one opens.
            if (camera == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    int numberOfCameras = Camera.getNumberOfCameras();
                    for (int i = 0; i < numberOfCameras; i++) {
                        boolean opened = false;
                        Log.d(TAG, "Trying to open camera with new open(" + i + ')');
                        try {
                            camera = Camera.open(i);
                            opened = true;
                        } catch (RuntimeException e) {
                            Log.e(TAG, "Camera #" + i + "failed to open: " + e.getLocalizedMessage());
                        }
                        if (opened) {
                            break;
                        }
                    }
                }
            }
            // 没有可用相机时此处抛出异常，按不可用处理
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> list = parameters.getSupportedPreviewSizes();
            if (list == null) {
                isCamera = false;
            }
            Log.d(TAG, "startPreview");
            camera.startPreview();
        } catch (Exception e) {
            isCamera = false;
            Log.e(TAG, "Camera is not available (in use or does not exist): " + e.getLocalizedMessage());
        } finally {
            // The camera is released on every path, so the probe does not keep holding it.
            if (camera != null) {
                camera.release();
            }
        }
        return isCamera;
    }
}

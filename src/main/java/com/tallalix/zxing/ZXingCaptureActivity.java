/*
 * Runs the scan screen's lifecycle. onResume makes a new CameraManager and opens the camera once
 * the preview surface exists, either at once or from surfaceCreated. Opening sets the scan crop
 * and starts a CaptureActivityHandler that runs the frame loop; onPreviewFrame passes each frame
 * to it. onPause stops the loop and releases the camera. decodeStop lets subclasses pause decoding
 * without closing the camera.
 */
package com.tallalix.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.Result;
import com.tallalix.zxing.camera.CameraManager;
import com.tallalix.zxing.camera.FlashLightUtil;

import java.io.IOException;

/**
 * Camera scan screen: the preview fills capture_preview and codes are read inside the crop view.
 * Subclasses give the layout and receive each code in handleDecode.
 */
public abstract class ZXingCaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "ZXingCaptureActivity";

    private CameraManager cameraManager;
    private CaptureActivityHandler handler;
    private SurfaceView scanPreview;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed, so when a surface outlives a pause,
     * onResume opens the camera itself.
     */
    private boolean hasSurface;
    private boolean decodeStop;

    /** The scan area in screen pixels; found from scanCropView when not set. */
    protected Rect mCropRect = null;
    protected View scanCropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        initView();
    }

    public int getContentView() {
        return R.layout.capture;
    }

    public void initView() {
        scanPreview = findViewById(R.id.capture_preview);
        scanCropView = findViewById(R.id.capture_crop_view);
        View scanLine = findViewById(R.id.capture_scan_line);
        if (scanLine != null) {
            playAnimator(scanLine);
        }
    }

    /** Moves the scan line down the crop view, over and over. */
    public void playAnimator(View scanLineView) {
        // The line travels from the parent's top to 90% of its height, 3000 ms per pass, then
        // starts again from the top.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(3000L);
        animation.setRepeatCount(Animation.INFINITE);
        scanLineView.startAnimation(animation);
    }

    /** Called once the camera is open: frames go to this screen, cut to the crop view. */
    public void initCrop() {
        if (mCropRect == null && scanCropView != null) {
            int[] location = new int[2];
            // Kept in screen coordinates because buildLuminanceSource scales the rect against the
            // screen size; for example, a 600x600 view at (240, 400) gives the rect
            // 240,400,840,1000.
            scanCropView.getLocationOnScreen(location);
            mCropRect = new Rect(location[0], location[1], location[0] + scanCropView.getWidth(),
                    location[1] + scanCropView.getHeight());
        }
        // Without this callback, requestPreviewFrame asks the camera for nothing.
        getCameraManager().setCallback(this);
        if (mCropRect != null) {
            getCameraManager().setFramingRect(mCropRect);
        }
    }

    /** A code was read; scanning waits until restartPreviewAfterDelay. */
    public abstract void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor);

    @Override
    protected void onResume() {
        super.onResume();
        // onPause released the previous camera, so a fresh manager is made, and handler is cleared
        // so initCamera builds a new loop.
        cameraManager = new CameraManager(getApplication());
        handler = null;
        if (scanPreview == null) {
            return;
        }
        if (hasSurface) {
            initCamera(scanPreview.getHolder());
        } else {
            scanPreview.getHolder().addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The loop is stopped while the camera is still open, since quitSynchronously stops its
        // preview.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        cameraManager.closeDriver();
        // If the surface never came, the listener added in onResume is removed, so a later
        // surfaceCreated cannot open the camera while paused.
        if (!hasSurface && scanPreview != null) {
            scanPreview.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (handler != null) {
            handler.onPreviewFrame(data);
        }
    }

    private void initCamera(SurfaceHolder holder) {
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(holder);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "camera not opened", e);
            Toast.makeText(this, "Camera could not be opened", Toast.LENGTH_LONG).show();
            return;
        }
        initCrop();
        if (handler == null) {
            // Creating the handler starts the preview, focusing and the first frame request, so
            // initCrop must already have set the callback and framing rect.
            handler = new CaptureActivityHandler(this, cameraManager);
        }
    }

    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            // The message restarts scanning only while the handler is in SUCCESS, that is, after a
            // code was read.
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

    /** While stopped, frames are not decoded. */
    public void requestDecodeStop(boolean stop) {
        decodeStop = stop;
        if (handler != null) {
            // A failed decode during the stop asked for no new frame, so this message lets the
            // handler ask for one when decoding resumes.
            handler.sendEmptyMessage(R.id.decode_stop);
        }
    }

    boolean isDecodeStop() {
        return decodeStop;
    }

    public void setState(CaptureActivityHandler.State state) {
        if (handler != null) {
            handler.setState(state);
        }
    }

    public void switchFlashLight(boolean open, FlashLightUtil.onFlashStatus listener) {
        FlashLightUtil.switchFlashLight(cameraManager == null ? null : cameraManager.getCamera(), open, listener);
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public int getStatusBarHeight() {
        // Looks up the platform dimen by name, giving 0 when no such resource exists.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}

package com.tallalix.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Opens the back camera on a surface, asks it for one preview frame at a time and cuts the scan
 * area (the framing rect, in screen pixels) out of a frame.
 */
public final class CameraManager {

    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private final CameraConfigurationManager configManager;
    private Camera camera;
    private boolean previewing;
    private Camera.PreviewCallback callback;
    private Rect framingRect;

    public CameraManager(Context context) {
        configManager = new CameraConfigurationManager(context);
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        Camera opened = Camera.open(cameraId);
        if (opened == null) {
            throw new IOException("camera " + cameraId + " cannot be opened");
        }
        try {
            opened.setPreviewDisplay(holder);
            configManager.initFromCameraParameters(opened, info.orientation);
            configManager.setDesiredCameraParameters(opened);
        } catch (IOException | RuntimeException e) {
            opened.release();
            throw e;
        }
        camera = opened;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public synchronized Camera getCamera() {
        return camera;
    }

    public CameraConfigurationManager getCameraConfigManager() {
        return configManager;
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Who gets the frames asked for with requestPreviewFrame. */
    public synchronized void setCallback(Camera.PreviewCallback callback) {
        this.callback = callback;
    }

    /** The next preview frame goes to the callback. */
    public synchronized void requestPreviewFrame() {
        if (camera != null && previewing && callback != null) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /** After each focus the message goes to the handler, a little later. */
    public synchronized void requestAutoFocus(final Handler handler, final int message) {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera focused) {
                        handler.sendEmptyMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
                    }
                });
            } catch (RuntimeException e) {
                // a camera without auto focus
            }
        }
    }

    /** The scan area in screen pixels; without one the whole frame is read. */
    public synchronized void setFramingRect(Rect rect) {
        framingRect = new Rect(rect);
    }

    /**
     * The frame turned upright as the screen shows it, cut to the framing rect scaled from the
     * screen to the frame.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        int turns = configManager.getDisplayOrientation() / 90;
        for (int i = 0; i < turns; i++) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - 1 - y] = data[y * width + x];
                }
            }
            data = rotated;
            int w = width;
            width = height;
            height = w;
        }
        Rect crop = new Rect(0, 0, width, height);
        Rect screenRect;
        synchronized (this) {
            screenRect = framingRect;
        }
        Point screen = configManager.getScreenResolution();
        if (screenRect != null && screen != null) {
            crop.set(screenRect.left * width / screen.x, screenRect.top * height / screen.y,
                    screenRect.right * width / screen.x, screenRect.bottom * height / screen.y);
            if (!crop.intersect(0, 0, width, height)) {
                return null;
            }
        }
        return new PlanarYUVLuminanceSource(data, width, height, crop.left, crop.top, crop.width(), crop.height(), false);
    }
}

/*
 * Set up on each camera open. initFromCameraParameters records the screen size, derives the
 * display orientation from the camera's mounting angle and the screen rotation, and picks a
 * preview size. setDesiredCameraParameters then applies both to the camera. The stored values are
 * read later to rotate and crop frames.
 */
package com.tallalix.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Picks the preview size closest in shape to the screen and the rotation that shows the camera
 * picture upright on the screen.
 */
public final class CameraConfigurationManager {

    private final Context context;
    private Point screenResolution;
    private Point cameraResolution;
    private int displayOrientation;

    CameraConfigurationManager(Context context) {
        this.context = context;
    }

    void initFromCameraParameters(Camera camera, int cameraOrientation) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenResolution = new Point();
        display.getSize(screenResolution);
        int degrees;
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        // Adding 360 keeps the result non-negative; for example, a camera mounted at 90 on a
        // screen rotated 270 gives (90 - 270 + 360) % 360 = 180.
        displayOrientation = (cameraOrientation - degrees + 360) % 360;

        float screenRatio = ratio(screenResolution.x, screenResolution.y);
        // The current preview size is the first candidate, so a supported size replaces it only if
        // closer() prefers it.
        Camera.Size best = camera.getParameters().getPreviewSize();
        for (Camera.Size size : camera.getParameters().getSupportedPreviewSizes()) {
            if (closer(size, best, screenRatio)) {
                best = size;
            }
        }
        cameraResolution = new Point(best.width, best.height);
    }

    /** Closer in shape to the screen; of two alike, the larger. */
    private static boolean closer(Camera.Size a, Camera.Size b, float screenRatio) {
        float da = Math.abs(ratio(a.width, a.height) - screenRatio);
        float db = Math.abs(ratio(b.width, b.height) - screenRatio);
        // Shapes within 0.01 count as equal and area decides; for example, on a 1.778 screen,
        // 1280x720 and 1920x1080 tie, so 1920x1080 is taken.
        if (Math.abs(da - db) > 0.01f) {
            return da < db;
        }
        return a.width * a.height > b.width * b.height;
    }

    void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(parameters);
        camera.setDisplayOrientation(displayOrientation);
    }

    /** Preview frame size, as the camera delivers it (before rotation). */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    public Point getScreenResolution() {
        return screenResolution;
    }

    int getDisplayOrientation() {
        return displayOrientation;
    }

    private static float ratio(int a, int b) {
        // Long side over short side, so portrait and landscape sizes compare alike.
        return (float) Math.max(a, b) / Math.min(a, b);
    }
}

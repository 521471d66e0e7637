/*
 * Feeds a still picture into the camera preview of the current screen. show reads the file,
 * registers one back camera with a sensor turned 90 degrees when Robolectric has none, and fires
 * surfaceCreated on every SurfaceView under the window so the screen's code can open its camera.
 * It then converts the picture once into an NV21 frame turned by the camera's display orientation
 * and delivers it repeatedly through the preview callback, letting the app work between frames
 * through the settle callback. The set of announced holders is static, so it is shared by every
 * call.
 */
package cn.fenvonix.host;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.tallalix.zxing.ZXingCaptureActivity;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.function.LongConsumer;

import javax.imageio.ImageIO;

/**
 * Host line {@code camera FILE.png}: the camera of the current screen sees this picture. Its
 * surfaces come up (Robolectric creates none) and open the camera, then the open camera's preview
 * callback gets the picture as frames, turned as the sensor sees what the screen shows upright.
 */
final class CameraFeed {
    /**
     * Upper bound on deliveries per call; the loop stops earlier once the screen's camera changes
     * or the activity is finishing.
     */
    private static final int FRAMES = 10;
    /**
     * Compared by identity, so each SurfaceHolder gets surfaceCreated once for the whole run, even
     * when camera lines repeat on the same screen.
     */
    private static final Set<SurfaceHolder> created = Collections.newSetFromMap(new IdentityHashMap<>());

    private CameraFeed() {
    }

    /** False when the file is no picture. */
    static boolean show(Activity activity, String file, LongConsumer settle) throws IOException {
        BufferedImage picture = ImageIO.read(new File(file));
        if (picture == null) {
            return false;
        }
        // A camera is only added when none exists, so repeated camera lines reuse the first
        // CameraInfo instead of adding more.
        if (Camera.getNumberOfCameras() == 0) {
            // a phone's back camera: its sensor lies a quarter turn from the upright screen
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(0, info);
        }
        createSurfaces(activity.getWindow().getDecorView());
        // Gives the app 50 ms to react to surfaceCreated, for example by opening its camera,
        // before the camera is looked up.
        settle.accept(50);
        Camera camera = camera(activity);
        // Any activity other than the capture activity, or one whose camera manager is not built
        // yet, yields null; the line still counts as handled and only prints "no camera".
        if (camera == null) {
            Session.print("no camera");
            return true;
        }
        ShadowCamera shadow = Shadow.extract(camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Display orientation 90 gives turns = 1, so the frame is built a quarter turn from the
        // upright picture; 0 leaves it as is.
        byte[] frame = frame(picture, size.width, size.height, shadow.getDisplayOrientation() / 90);
        // The camera is compared by identity, so the feed ends if the activity has released it or
        // opened another.
        for (int i = 0; i < FRAMES && camera == camera(activity) && !activity.isFinishing(); i++) {
            shadow.invokePreviewCallback(frame);
            settle.accept(50);
        }
        return true;
    }

    private static Camera camera(Activity activity) {
        return activity instanceof ZXingCaptureActivity && ((ZXingCaptureActivity) activity).getCameraManager() != null
                ? ((ZXingCaptureActivity) activity).getCameraManager().getCamera() : null;
    }

    private static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            ShadowSurfaceView shadow = Shadow.extract(view);
            if (created.add(holder)) {
                // The callback list is copied so a callback that adds or removes callbacks cannot
                // disturb the loop.
                for (SurfaceHolder.Callback callback : new ArrayList<>(shadow.getFakeSurfaceHolder().getCallbacks())) {
                    callback.surfaceCreated(holder);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** An NV21 frame of width x height; turned clockwise `turns` times it shows the picture. */
    private static byte[] frame(BufferedImage picture, int width, int height, int turns) {
        // An odd number of turns swaps the sides: a 640x480 frame with one turn shows a 480-wide,
        // 640-tall upright image.
        int uprightWidth = turns % 2 == 0 ? width : height;
        int uprightHeight = turns % 2 == 0 ? height : width;
        // NV21 is a full-size luminance plane followed by interleaved chroma at a quarter of that
        // size each, so 640x480 needs 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Every chroma byte is 128, the neutral value, so the frame is grey scale and only the
        // luminance carries the picture.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int ux = x;
                int uy = y;
                int h = height;
                // Each pass maps back one quarter turn; h swaps between height and width to follow
                // the turned image. With one turn on 640x480, frame pixel (0,0) reads upright
                // (479,0) and (639,479) reads (0,639).
                for (int t = 0; t < turns; t++) {
                    int turned = h - 1 - uy;
                    uy = ux;
                    ux = turned;
                    h = h == height ? width : height;
                }
                // Nearest-neighbour scaling by integer division: upright column 240 of 480 on a
                // 1000-pixel-wide picture reads column 500.
                int rgb = picture.getRGB(ux * picture.getWidth() / uprightWidth, uy * picture.getHeight() / uprightHeight);
                // The weights sum to 1000, so the result stays within 0..255; white gives
                // 255*1000/1000 = 255.
                int luminance = (299 * ((rgb >> 16) & 0xff) + 587 * ((rgb >> 8) & 0xff) + 114 * (rgb & 0xff)) / 1000;
                frame[y * width + x] = (byte) luminance;
            }
        }
        return frame;
    }
}

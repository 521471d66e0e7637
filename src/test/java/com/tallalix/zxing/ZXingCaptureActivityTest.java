package com.tallalix.zxing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ZXingCaptureActivityTest {

    public static class Capture extends ZXingCaptureActivity {
        Result result;

        @Override
        public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
            result = rawResult;
        }
    }

    @Test
    public void decodesTheQrCodeInAPreviewFrame() throws Exception {
        Capture activity = Robolectric.buildActivity(Capture.class).setup().get();
        SurfaceView preview = activity.findViewById(R.id.capture_preview);
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(preview.getHolder());
        }
        Point size = activity.getCameraManager().getCameraConfigManager().getCameraResolution();
        byte[] frame = qrFrame("PKG-0042", size.x, size.y);

        for (int i = 0; i < 100 && activity.result == null; i++) {
            shadowOf(activity.getCameraManager().getCamera()).invokePreviewCallback(frame);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("PKG-0042", activity.result.getText());
    }

    /** An NV21 frame, white, with the code drawn in its middle. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, width * height, (byte) 255);
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}

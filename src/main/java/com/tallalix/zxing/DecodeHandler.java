/*
 * Runs on the decode thread's looper. Each decode message carries a frame, with its width and
 * height in arg1 and arg2. The camera manager turns the frame into a cropped luminance source,
 * which a reused MultiFormatReader reads. One reply, decode_succeeded or decode_failed, goes back
 * to the result handler; the scan loop waits for it before asking for another frame. A quit
 * message ends the looper and so the thread.
 */
package com.tallalix.zxing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.tallalix.zxing.camera.CameraManager;

/**
 * On the decode thread: reads the scan area of a frame and answers decode_succeeded (with the
 * result and a thumbnail of the area) or decode_failed.
 */
final class DecodeHandler extends Handler {

    private final CameraManager cameraManager;
    private final Handler resultHandler;
    private final MultiFormatReader reader = new MultiFormatReader();

    DecodeHandler(CameraManager cameraManager, Handler resultHandler) {
        this.cameraManager = cameraManager;
        this.resultHandler = resultHandler;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        Result rawResult = null;
        // A null source, which the camera manager returns when the scan area misses the frame,
        // skips decoding and is reported as a failure.
        if (source != null) {
            try {
                rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // no code in this frame
            } finally {
                // The same reader serves every frame, so its state is reset after each attempt,
                // whether or not it found a code.
                reader.reset();
            }
        }
        if (rawResult == null) {
            Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
            return;
        }
        Message message = Message.obtain(resultHandler, R.id.decode_succeeded, rawResult);
        Bundle bundle = new Bundle();
        int[] pixels = source.renderThumbnail();
        int thumbnailWidth = source.getThumbnailWidth();
        bundle.putParcelable(DecodeThread.BARCODE_BITMAP, Bitmap.createBitmap(pixels, 0, thumbnailWidth,
                thumbnailWidth, source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
        // Thumbnail width over the cropped area's width; for example, a 200-pixel-wide thumbnail
        // of a 400-pixel-wide area gives 0.5.
        bundle.putFloat(DecodeThread.BARCODE_SCALED_FACTOR, (float) thumbnailWidth / source.getWidth());
        message.setData(bundle);
        message.sendToTarget();
    }
}

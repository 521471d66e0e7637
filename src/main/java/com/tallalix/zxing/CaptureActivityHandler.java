package com.tallalix.zxing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;
import com.tallalix.zxing.camera.CameraManager;

/**
 * The capture screen's scan loop on the main thread: asks the camera for a frame, hands it to the
 * decode thread, and on its answer reports the code or asks for the next frame.
 */
public final class CaptureActivityHandler extends Handler {

    public enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final ZXingCaptureActivity activity;
    private final CameraManager cameraManager;
    private final DecodeThread decodeThread;
    private State state;
    private boolean decoding;

    CaptureActivityHandler(ZXingCaptureActivity activity, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new DecodeThread(cameraManager, this);
        decodeThread.start();
        state = State.SUCCESS;
        cameraManager.startPreview();
        cameraManager.requestAutoFocus(this, R.id.auto_focus);
        restartPreviewAndDecode();
    }

    void setState(State state) {
        this.state = state;
    }

    /** A frame the camera delivered: decoded only while a frame is awaited. */
    void onPreviewFrame(byte[] data) {
        if (state != State.PREVIEW || decoding || activity.isDecodeStop()) {
            return;
        }
        decoding = true;
        Message.obtain(decodeThread.getHandler(), R.id.decode, cameraManager.getCameraConfigManager().getCameraResolution().x,
                cameraManager.getCameraConfigManager().getCameraResolution().y, data).sendToTarget();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            decoding = false;
            state = State.SUCCESS;
            Bundle bundle = message.getData();
            Bitmap barcode = bundle.getParcelable(DecodeThread.BARCODE_BITMAP);
            activity.handleDecode((Result) message.obj, barcode, bundle.getFloat(DecodeThread.BARCODE_SCALED_FACTOR));
        } else if (message.what == R.id.decode_failed) {
            decoding = false;
            state = State.PREVIEW;
            if (!activity.isDecodeStop()) {
                cameraManager.requestPreviewFrame();
            }
        } else if (message.what == R.id.decode_stop) {
            // decoding may go on again: ask for the frame a stopped loop no longer asked for
            if (!activity.isDecodeStop() && state == State.PREVIEW && !decoding) {
                cameraManager.requestPreviewFrame();
            }
        } else if (message.what == R.id.auto_focus) {
            if (state != State.DONE) {
                cameraManager.requestAutoFocus(this, R.id.auto_focus);
            }
        }
    }

    /** Stops the loop and waits a little for the decode thread to end. */
    void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeCallbacksAndMessages(null);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame();
        }
    }
}

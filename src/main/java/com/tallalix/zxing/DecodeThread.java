/*
 * Runs a looper thread that owns a DecodeHandler. The latch makes getHandler block until run has
 * created the handler, so the main thread can post frames right after start().
 */
package com.tallalix.zxing;

import android.os.Handler;
import android.os.Looper;

import com.tallalix.zxing.camera.CameraManager;

import java.util.concurrent.CountDownLatch;

/**
 * The thread that reads codes from preview frames, away from the main thread.
 */
final class DecodeThread extends Thread {

    static final String BARCODE_BITMAP = "barcode_bitmap";
    static final String BARCODE_SCALED_FACTOR = "barcode_scaled_factor";

    private final CameraManager cameraManager;
    private final Handler resultHandler;
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(CameraManager cameraManager, Handler resultHandler) {
        this.cameraManager = cameraManager;
        this.resultHandler = resultHandler;
    }

    Handler getHandler() {
        try {
            // If interrupted while waiting, the flag is restored and the returned handler may
            // still be null.
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(cameraManager, resultHandler);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}

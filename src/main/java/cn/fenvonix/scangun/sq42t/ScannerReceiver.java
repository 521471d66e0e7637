/*
 * Receives decoded-barcode broadcasts, plays a sound, vibrates on non-empty data and forwards the
 * text to every registered IScanResult listener. register must come first: the first call creates
 * the sound pool and vibrator, builds the intent filter and registers the receiver with the
 * system. The filter's action comes from the ScanManager's settings when a manager is given. Later
 * register calls only add listeners. deRegister unregisters and frees the sound pool when the
 * counter drops to zero, and always clears the listener list.
 */
package cn.fenvonix.scangun.sq42t;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import cn.fenvonix.scangun.IScanResult;

import java.util.concurrent.CopyOnWriteArrayList;

public class ScannerReceiver extends BroadcastReceiver implements ISq42tBroadcast {

    private SoundPool soundpool = null;
    private int soundid;

    /**
     * Listeners notified on each scan, in the order they registered; a copy-on-write list lets
     * dispatch iterate while others add or clear.
     */
    private CopyOnWriteArrayList<IScanResult> mScanResult = new CopyOnWriteArrayList<>();
    /**
     * Only ever 0 or 1, because register increments it only from 0; it records whether the
     * receiver is registered with the system.
     */
    private volatile short counter = 0;
    private Vibrator mVibrator;

    @Override
    public void register(Context context, IScanResult result) {
        register(context, result, null);
    }

    @Override
    public void deRegister(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        // Unregisters only when the counter goes from 1 to 0; a call while already at 0 skips this
        // block, so unregisterReceiver is not reached twice.
        if (counter > 0 && --counter == 0) {
            context.unregisterReceiver(this);
            if (soundpool != null) {
                soundpool.unload(soundid);
                soundpool.release();
            }
        }
        // Runs whether or not the counter changed, so every listener is dropped, not just the
        // caller's.
        mScanResult.clear();
    }

    @Override
    public void register(Context context, IScanResult result, ScanManager mScanManager) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        // The listener is added on every call, even when the receiver is already registered and
        // the block below is skipped.
        mScanResult.add(result);
        if (counter == 0) {
            counter++;
            mVibrator = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE);
            // One stream at a time on the notification stream; the sound is loaded from a fixed
            // system path once, on first registration.
            soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
            soundid = soundpool.load("/etc/Scan_new.ogg", 1);
            IntentFilter filter = new IntentFilter();

            // Use the broadcast action configured on the scanner, if any
            if (mScanManager != null) {
                int[] idbuf = new int[]{200000, 200002};
                // Only the first returned value is used, as the broadcast action to listen for.
                String[] value_buf = mScanManager.getParameterString(idbuf);
                // A null array, null first value or empty string all fall back to the default
                // action.
                if (value_buf != null && value_buf[0] != null && !value_buf[0].equals("")) {
                    filter.addAction(value_buf[0]);
                } else {
                    filter.addAction(Constants.SCAN_ACTION);
                }
            } else {
                filter.addAction(Constants.SCAN_ACTION);
            }
            context.registerReceiver(this, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The sound plays before the extras are read, so it plays even when decoding the
            // payload then fails.
            soundpool.play(soundid, 1, 1, 0, 0, 1);
            String barcodeStr;
            byte[] barcode = intent.getByteArrayExtra("barcode");
            // With no length extra, barcodelen is 0 and barcodeStr becomes "", so there is no
            // vibration but listeners still receive the empty string.
            int barcodelen = intent.getIntExtra("length", 0);
            intent.getByteExtra("barcodeType", (byte) 0);
            // Uses the platform default charset; a missing barcode extra makes this throw, which
            // the catch below logs, and no listener is called.
            barcodeStr = new String(barcode, 0, barcodelen);
            Log.i("in", "barcodeStr:" + barcodeStr);
            if (!TextUtils.isEmpty(barcodeStr))
                mVibrator.vibrate(100);
            synchronized (this) {
                if (mScanResult != null) {
                    for (int i = 0; i < mScanResult.size(); i++)
                        if (mScanResult.get(i) != null)
                            mScanResult.get(i).onResult(barcodeStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("in", e.toString());
        }
    }

}

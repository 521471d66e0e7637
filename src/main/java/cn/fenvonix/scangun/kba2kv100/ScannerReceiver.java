/*
 * Takes decoded barcodes from the system scan-result broadcast and hands each one to every
 * listener in the list. register adds a listener and registers the receiver with the system only
 * when counter is 0. deRegister decrements counter, unregisters when it reaches zero, and drops
 * all listeners at once.
 */
package cn.fenvonix.scangun.kba2kv100;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import cn.fenvonix.scangun.IBroadcast;
import cn.fenvonix.scangun.IScanResult;

import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("all")
public class ScannerReceiver extends BroadcastReceiver implements IBroadcast {

    /**
     * Stays at 0 or 1, because register only increments from 0. Repeated register calls add
     * listeners without registering the receiver again.
     */
    private volatile short counter = 0;
    private CopyOnWriteArrayList< IScanResult> mScanResult;

    public ScannerReceiver() {
        mScanResult = new CopyOnWriteArrayList<>();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored. If the value extra is missing, getStringExtra
        // yields null, and that null is delivered to the listeners.
        if (intent.getAction().equals(Constants.RES_ACTION)) {
            try {
                String code = intent.getStringExtra(Constants.RES_ACTION_VALUE);
                Log.e("in", "code:" + code);
                synchronized (this) {
                    if (mScanResult != null) {
                        for (int i = 0; i < mScanResult.size(); i++) {
                            if (mScanResult.get(i) != null)
                                mScanResult.get(i).onResult(code);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("in", e.toString());
            }
        }
    }

    @Override
    public void register(Context context, IScanResult scanResult) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        mScanResult.add(scanResult);
        if (counter == 0) {
            counter++;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Constants.RES_ACTION);
            context.registerReceiver(this, intentFilter);
        }
    }

    @Override
    public void deRegister(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        if (counter > 0) {
            counter--;
            if (counter == 0)
                context.unregisterReceiver(this);
        }
        // Clears every listener even when counter was already 0. One deRegister therefore detaches
        // all listeners added by any number of register calls.
        mScanResult.clear();
    }

}

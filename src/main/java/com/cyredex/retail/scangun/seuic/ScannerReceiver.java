/*
 * Receives barcode broadcasts on the cn.fenvonix.scangun action, which SeuicScan.on configures the
 * scanner service to use. It passes the scannerdata extra to every registered IScanResult. It uses
 * the same counter scheme as the kba2kv100 receiver: the platform registration happens only when
 * counter is 0, and deRegister always clears all listeners.
 */
package com.cyredex.retail.scangun.seuic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.cyredex.retail.scangun.IBroadcast;
import com.cyredex.retail.scangun.IScanResult;

import java.util.concurrent.CopyOnWriteArrayList;

public class ScannerReceiver extends BroadcastReceiver implements IBroadcast {

    private CopyOnWriteArrayList<IScanResult> mScanResult = new CopyOnWriteArrayList();
    private volatile short counter = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // There is no action check because register gives this receiver a single-action filter.
        try {
            // getStringExtra returns null when scannerdata is absent, and listeners then get null.
            String code = intent.getStringExtra("scannerdata");
            Log.e("in", "code:" + code);
            synchronized (this) {
                if (null != mScanResult) {
                    for (int i = 0; i < mScanResult.size(); i++) {
                        if (null != mScanResult.get(i)) {
                            (mScanResult.get(i)).onResult(code);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // A throwing listener stops delivery to the listeners after it for this broadcast.
            ex.printStackTrace();
            Log.e("in", ex.toString());
        }
    }

    @Override
    public void register(Context context, IScanResult scanResult) {
        if (null == context) {
            throw new IllegalArgumentException("context is null");
        }
        mScanResult.add(scanResult);
        // This brings counter back from -1 after repeated deRegister calls, so registration can
        // happen again.
        if (counter < 0) {
            counter = 0;
        }
        if (counter == 0) {
            counter++;
            // This must equal the action_barcode_broadcast value sent by SeuicScan.on, or no
            // results reach onReceive.
            IntentFilter intentFilter = new IntentFilter("cn.fenvonix.scangun");
            context.registerReceiver(this, intentFilter);
        }
    }

    @Override
    public void deRegister(Context context) {
        if (null == context) {
            throw new IllegalArgumentException("context is null");
        }
        // Two register calls still leave counter at 1, so the first deRegister already
        // unregisters.
        counter--;
        if (counter == 0) {
            context.unregisterReceiver(this);
        }
        mScanResult.clear();
    }

}

/*
 * Receives barcodes on the custom action that SeuicScan tells the scanner service to broadcast,
 * and hands each one to every listener. counter makes system registration happen once, and
 * deRegister removes all listeners together.
 */
package cn.fenvonix.scangun.seuic;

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

    private volatile short counter = 0;
    private CopyOnWriteArrayList<IScanResult> mScanResult;

    public ScannerReceiver() {
        mScanResult = new CopyOnWriteArrayList<>();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is not checked here, so the filter set up in register is the only gate. An
        // exception thrown by a listener is caught and logged: delivery to the listeners after it
        // stops, but the receiver does not crash.
        try {
            String code = intent.getStringExtra("scannerdata");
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

    @Override
    public void register(Context context, IScanResult scanResult) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        mScanResult.add(scanResult);
        if (counter == 0) {
            counter++;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.fenvonix.scangun");
            context.registerReceiver(this, intentFilter);
        }
    }

    @Override
    public void deRegister(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        // The pre-decrement runs only when counter is above 0. A deRegister without an earlier
        // register therefore never unregisters and only clears the list.
        if (counter > 0 && --counter == 0)
            context.unregisterReceiver(this);
        mScanResult.clear();
    }
}

/*
 * Listens for the scanner service's data broadcast and passes the scanned string to every
 * registered listener. register adds a listener and registers the receiver with the system only on
 * the first call. deRegister unregisters once the counter reaches zero and clears all listeners.
 * Both methods are synchronized on the receiver, and so is the dispatch loop, so dispatch never
 * overlaps a register or deRegister.
 */
package cn.fenvonix.scangun.supoin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import cn.fenvonix.scangun.IBroadcast;
import cn.fenvonix.scangun.IScanResult;

import java.util.concurrent.CopyOnWriteArrayList;

class ScannerReceiver extends BroadcastReceiver implements IBroadcast {

    private CopyOnWriteArrayList<IScanResult> mScanResult = new CopyOnWriteArrayList<>();
    /**
     * Only ever 0 or 1, since register increments only from 0; it tracks whether the receiver is
     * registered with the system.
     */
    private volatile short counter = 0;


    @Override
    public synchronized void register(Context context, IScanResult result) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        mScanResult.add(result);
        if (counter == 0) {
            counter++;
            final IntentFilter filter = new IntentFilter(Constants.SCN_CUST_ACTION_SCODE);
            context.registerReceiver(this, filter);
        }
    }

    @Override
    public synchronized void deRegister(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        // At 0 nothing is unregistered, so a deRegister without a matching register does not call
        // unregisterReceiver.
        if (counter > 0) {
            counter--;
            if (counter == 0) {
                context.unregisterReceiver(this);
            }
        }
        // Runs even when the counter was already 0, dropping every listener, not only the
        // caller's.
        mScanResult.clear();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The filter already limits the action; this check keeps other actions from reaching the
        // extra lookup.
        if (intent.getAction().equals(Constants.SCN_CUST_ACTION_SCODE)) {
            try {
                // A missing extra makes toString throw, which the catch logs, so no listener is
                // called for that broadcast.
                String code = intent.getStringExtra(Constants.SCN_CUST_EX_SCODE).toString();
                Log.e("in", "code:" + code);
                synchronized (this) {
                    if (mScanResult != null) {
                        for (int i = 0; i < mScanResult.size(); i++)
                            if (mScanResult.get(i) != null)
                                mScanResult.get(i).onResult(code);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("in", e.toString());
            }
        }
    }
}

/*
 * Extends the shared register and deregister contract with a register overload that also takes the
 * device ScanManager.
 */
package com.cyredex.retail.scangun.sq42t;

import android.content.Context;
import android.device.ScanManager;

import com.cyredex.retail.scangun.IBroadcast;
import com.cyredex.retail.scangun.IScanResult;

public interface ISq42tBroadcast extends IBroadcast {

    void register(Context context, IScanResult result, ScanManager scanManager);
}

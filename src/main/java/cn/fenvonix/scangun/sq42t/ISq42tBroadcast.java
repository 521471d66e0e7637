/*
 * Adds a register overload that takes a ScanManager, so an implementation can consult the
 * scanner's settings while registering.
 */
package cn.fenvonix.scangun.sq42t;

import android.content.Context;
import android.device.ScanManager;

import cn.fenvonix.scangun.IBroadcast;
import cn.fenvonix.scangun.IScanResult;

public interface ISq42tBroadcast extends IBroadcast {

    void register(Context context, IScanResult result, ScanManager mScanManager);
}

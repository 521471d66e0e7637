/*
 * Maps the system model string to a scanner driver by case-insensitive equality checks. SupoinScan
 * is the default when the model is empty or matches no constant.
 */
package com.cyredex.retail.scangun;

import android.text.TextUtils;

import com.cyredex.retail.scangun.cposx5.CposScan;
import com.cyredex.retail.scangun.kba2kv100.Kba2kv100Scan;
import com.cyredex.retail.scangun.seuic.SeuicScan;
import com.cyredex.retail.scangun.sq42t.Sq42tScan;
import com.cyredex.retail.scangun.supoin.SupoinScan;
import com.cyredex.retail.scangun.utils.DevicesUtils;
import com.cyredex.retail.scangun.zebra.ZebraScan;

/**
 * Picks the scanner implementation from the device model name.
 */
public class ScanDeviceFactory {
    public static IScan createScan() {
        String model = DevicesUtils.getSystemModel();
        // A null or empty model skips every comparison, so compareToIgnoreCase is never called on
        // null.
        if (TextUtils.isEmpty(model))
            return new SupoinScan();
        // compareToIgnoreCase returning 0 means equal ignoring case. For example, model "sq51"
        // matches "SQ51" and yields Sq42tScan.
        if (model.compareToIgnoreCase(Constants.DEVICE_I6200S) == 0
                || model.compareToIgnoreCase(Constants.DEVICE_SQ51) == 0) {
            return new Sq42tScan();
        }else if (model.compareToIgnoreCase(Constants.DEVICE_KBA2KV100) == 0) {
            return new Kba2kv100Scan();
        } else if (model.compareToIgnoreCase(Constants.DEVICE_SEUIC) == 0) {
            return new SeuicScan();
        } else if (model.compareToIgnoreCase(Constants.DEVICE_ZEBRA) == 0){
            return new ZebraScan();
        } else if (model.compareToIgnoreCase(Constants.DEVICE_CPOS_X5) == 0
                || model.compareToIgnoreCase(Constants.DEVICE_RK3288_V1R2) == 0
                || model.compareToIgnoreCase(Constants.DEVICE_ANYPOS80) == 0) {
            // Keyboard-wedge scanners: the codes arrive as key events
            return new CposScan();
        }
        // Any unrecognized model, such as "MC33", falls through to the same default as an empty
        // one.
        return new SupoinScan();
    }
}

package com.cyredex.retail.scangun.rk3288v1r2;

/**
 * Receives each code a keyboard-wedge scanner typed.
 */
public interface ScannerGunCallback {
    void onScanFinish(String txt);
}

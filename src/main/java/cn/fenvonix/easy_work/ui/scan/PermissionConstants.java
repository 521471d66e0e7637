package cn.fenvonix.easy_work.ui.scan;

import android.Manifest;

public class PermissionConstants {

    /**
     * What the scan screen needs before it opens the camera.
     */
    public static String[] getNeedAllowScanPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }
}

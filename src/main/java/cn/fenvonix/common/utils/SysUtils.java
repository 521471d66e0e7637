package cn.fenvonix.common.utils;

import android.content.Context;
import android.provider.Settings;

public class SysUtils {

    /**
     * A stable id of this device (Settings.Secure.ANDROID_ID).
     */
    public static String getToken(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

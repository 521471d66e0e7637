/*
 * Returns a device name: the model, or the manufacturer when the model is empty or equals
 * "Android" ignoring case.
 */
package cn.fenvonix.scangun.utils;

import android.os.Build;
import android.text.TextUtils;

public class DevicesUtils {

    public static String getSystemModel()
    {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        return (TextUtils.isEmpty(model) ||
                (!TextUtils.isEmpty(model) && model.compareToIgnoreCase("Android") == 0))
                ? manufacturer
                : model;
    }
}

/*
 * Returns Build.MODEL unless it is empty or equals "Android" ignoring case; in those cases it
 * returns Build.MANUFACTURER.
 */
package com.cyredex.retail.scangun.utils;

import android.os.Build;
import android.text.TextUtils;

public class DevicesUtils {

    public static String getSystemModel() {
        String brand = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            if (TextUtils.isEmpty(model) || model.compareToIgnoreCase("Android") != 0) {
                brand = model;
            }
        }
        return brand;
    }
}

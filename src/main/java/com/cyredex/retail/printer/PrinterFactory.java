/*
 * Chooses a printer implementation by model string: an explicit model is tried first, then the
 * model the device reports. Matching is an exact, case-insensitive comparison against the two
 * names in DeviceConstants, and null comes back when neither matches.
 */
package com.cyredex.retail.printer;

import android.os.Build;
import android.text.TextUtils;

import com.cyredex.retail.printer.devices.RK3288Printer;
import com.cyredex.retail.printer.devices.Sed300Printer;

public class PrinterFactory {
    private static final String TAG = "PrinterFactory";

    public static IPrinter getPrinter(String model) {
        String systemModel = getSystemModel();
        IPrinter printer = null;
        if (!TextUtils.isEmpty(model)) {
            printer = getRealPrinter(model);
        }

        if (printer == null) {
            printer = getRealPrinter(systemModel);
        }
        return printer;
    }

    public static IPrinter getRealPrinter(String model) {
        IPrinter printer = null;
        // "sed300_h" matches but "SED300" does not, because the whole string must be equal apart
        // from case.
        if (!TextUtils.isEmpty(model) && 0 == model.compareToIgnoreCase(DeviceConstants.SED_300)) {
            printer = new Sed300Printer();
        } else if (!TextUtils.isEmpty(model) && 0 == model.compareToIgnoreCase(DeviceConstants.RK3288)) {
            printer = new RK3288Printer();
        }
        return printer;
    }

    public static String getSystemModel() {
        String model = Build.MANUFACTURER;
        // Build.MODEL is used unless it is empty or is "Android" in any case, and then the
        // manufacturer is used instead; for example, MODEL "Android" with MANUFACTURER "RK3288"
        // yields "RK3288".
        if (!TextUtils.isEmpty(Build.MODEL)
                && (TextUtils.isEmpty(Build.MODEL)
                || 0 != Build.MODEL.compareToIgnoreCase("Android"))) {
            model = Build.MODEL;
        }

        PrinterLog.v(TAG, "MODEL:" + model);
        return model;
    }
}

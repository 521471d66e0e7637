/*
 * Model names that PrinterFactory compares, ignoring case, to pick a printer implementation.
 */
package com.cyredex.retail.printer;

public interface DeviceConstants {
    String SED_300 = "SED300_H";
    String RK3288 = "RK3288";
}

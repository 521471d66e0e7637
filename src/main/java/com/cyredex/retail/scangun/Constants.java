/*
 * Collects the device model strings as public constants, with each constant's name matched to the
 * model string it holds.
 */
package com.cyredex.retail.scangun;

/**
 * 常量定义
 */
public final class Constants {
    // 设备型号
    public static final String DEVICE_ZEBRA = "MC36";
    public static final String DEVICE_CPOS_X5 = "CPOS X5";
    public static final String DEVICE_SQ51 = "SQ51";
    public static final String DEVICE_KBA2KV100 = "alps";
    public static final String DEVICE_SEUIC = "PDT-90P";
    public static final String DEVICE_I6200S = "i6200S";
    public static final String DEVICE_RK3288_V1R2 = "RK3288_V1R2";
    public static final String DEVICE_ANYPOS80 = "Anypos80";
}

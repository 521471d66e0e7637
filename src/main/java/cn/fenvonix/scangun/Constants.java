/*
 * Model-name strings that are matched, ignoring case, against the system model to choose a scanner
 * implementation.
 */
package cn.fenvonix.scangun;

public final class Constants {
    public static final String DEVICE_I6200S = "i6200S";
    public static final String DEVICE_SQ51 = "SQ51";
    /**
     * SEUIC
     */
    public static final String DEVICE_SEUIC = "PDT-90P";
    public static final String DEVICE_KBA2KV100 = "alps";
    /**
     * ZEBRA MC36
     */
    public static final String DEVICE_ZEBRA = "MC36";
}

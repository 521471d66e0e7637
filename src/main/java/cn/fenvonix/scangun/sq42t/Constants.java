/*
 * Holds the default broadcast action that the receiver filters scan results on.
 */
package cn.fenvonix.scangun.sq42t;

public final class Constants {

    public static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";

}

/*
 * Intent actions and extra keys for the scanner service: the data broadcast and its payload key,
 * the trigger button down and up actions, and a power broadcast whose state extra takes 1 for on
 * and 0 for off.
 */
package cn.fenvonix.scangun.supoin;

public interface Constants {

    String SCN_CUST_ACTION_SCODE = "com.android.server.scannerservice.broadcast";
    String SCN_CUST_ACTION_START = "android.intent.action.SCANNER_BUTTON_DOWN";
    String SCN_CUST_ACTION_CANCEL = "android.intent.action.SCANNER_BUTTON_UP";
    String SCN_CUST_EX_SCODE = "scannerdata";

    String SCANNER_POWER = "com.android.server.scannerservice.onoff";
    String SCANNER_POWER_STATE = "scanneronoff";
    int SCANNER_POWER_ON = 1;
    int SCANNER_POWER_OFF = 0;
}

/*
 * Holds the broadcast Intent action names and extra keys used to talk to the KBA2KV100 scanner
 * service through Android broadcasts. Kba2kv100Scan sends KEY_BARCODE_STARTSCAN_ACTION and
 * KEY_BARCODE_STOPSCAN_ACTION to drive a scan. ScannerReceiver in the same package listens for
 * RES_ACTION and reads the barcode from the RES_ACTION_VALUE extra. The other KEY_ and SET_
 * strings are kept in the same interface, and as interface fields all of them are implicitly
 * public static final.
 */
package com.cyredex.retail.scangun.kba2kv100;

public interface Constants {
    /**
     * Each action string is passed unchanged to an Intent or IntentFilter, and a filter matches
     * only an exactly equal action, so editing any value changes which broadcast is sent or
     * received.
     */
    String KEY_INTERVALTIME_ACTION = "android.intent.action.INTERVALTIME";
    String KEY_SUFFIX_ACTION = "android.intent.action.SUFFIX";
    String KEY_PREFIX_ACTION = "android.intent.action.PREFIX";
    String KEY_TERMINATOR_ACTION = "android.intent.TERMINATOR";
    String KEY_FILTERCHARACTER_ACTION = "android.intent.action.FILTERCHARACTER";
    String KEY_BEEP_ACTION = "android.intent.action.BEEP";
    String KEY_VIBRATE_ACTION = "android.intent.action.VIBRATE";
    String KEY_LIGHT_ACTION = "android.intent.action.LIGHT";
    String KEY_OUTPUT_ACTION = "android.intent.action.BARCODEOUTPUT";
    String KEY_FAILUREBROADCAST_ACTION = "android.intent.action.FAILUREBROADCAST";
    String KEY_LOCK_SCAN_ACTION = "android.intent.action.BARCODELOCKSCANKEY";
    String KEY_UNLOCK_SCAN_ACTION = "android.intent.action.BARCODEUNLOCKSCANKEY";
    String KEY_BARCODE_ENABLESCANNER_ACTION = "android.intent.action.BARCODESCAN";
    String KEY_FAILUREBEEP_ACTION = "android.intent.action.FAILUREBEEP";
    String KEY_DELELCTED_ACTION = "android.intent.action.DELELCTED";
    String KEY_TIMEOUT_ACTION = "android.intent.action.TIMEOUT";
    String KEY_TRIMLEFT_ACTION = "android.intent.action.TRIMLEFT";
    String KEY_TRIMRIGHT_ACTION = "android.intent.action.TRIMRIGHT";
    String KEY_CHARSET_ACTION = "android.intent.actionCHARSET";
    String KEY_RESET_ACTION = "android.intent.action.RESET";
    String KEY_POWER_ACTION = "android.intent.action.POWER";
    String KEY_SHOWICON_ACTION = "android.intent.action.SHOWAPPICON";
    String KEY_SHOWNOTICEICON_ACTION = "android.intent.action.SHOWNOTICEICON";
    String KEY_SETMAXMULTIREADCOUNT_ACTION = "android.intent.action.MAXMULTIREADCOUNT";
    /**
     * Broadcast by Kba2kv100Scan.start with no extras.
     */
    String KEY_BARCODE_STARTSCAN_ACTION= "android.intent.action.BARCODESTARTSCAN";
    /**
     * Broadcast by Kba2kv100Scan.stop with no extras.
     */
    String KEY_BARCODE_STOPSCAN_ACTION = "android.intent.action.BARCODESTOPSCAN";
    String KEY_CONTINUCESCAN_ACTION = "android.intent.action.BARCODECONTINUCESCAN";
    String KEY_SHOWISCANUI = "com.android.auto.iscan.show_setting_ui";

    String SCANKEY_CONFIG_ACTION = "android.intent.action.scankeyConfig";

    /**
     * ScannerReceiver registers its IntentFilter for this action and checks it again with equals
     * in onReceive.
     */
    String RES_ACTION = "android.intent.action.SCANRESULT";
    /**
     * Extra key for the scanned text; getStringExtra returns null when it is absent, and that null
     * is passed on to the listeners.
     */
    String RES_ACTION_VALUE = "value";


    /**
     * The SET_ group is a separate set of device-setting action and extra names kept alongside the
     * scanner keys.
     */
    String SET_SYSTEM_TIME = "com.android.set.system.time";
    String SET_KEYBOARD_CHANGE = "com.android.disable.keyboard.change";
    String SET_USB_DEBUG = "com.android.set.usb_debug";
    String SET_SCREEN_LOCK = "com.android.set.screen_lock";
    String SET_STATUSBAR_EXPAND = "com.android.set.statusbar_expand";
    String SET_SIMULATION_KEYBOARD = "com.android.simulation.keyboard";
    String SET_SIMULATION_KEYBOARD_STRING = "com.android.simulation.keyboard.string";
    String SET_INSTALL_PACKAGE = "com.android.set.install.package";
    String SET_INSTALL_PACKAGE_EXTRA_APK_PATH = "com.android.set.install.packege.extra.apk.path";
    String SET_INSTALL_PACKAGE_EXTRA_TIPS_FORMAT = "com.android.set.install.packege.extra.tips.format";
    String SET_INSTALL_PACKAGE_WITH_SILENCE = "com.android.set.install.packege.with.silence";
    String SET_UNINSTALL_PACKAGE = "com.android.set.uninstall.package";
    String SET_CFG_WAKEUP_ANYKEY = "com.android.set.cfg.wakeup.anykey";
}

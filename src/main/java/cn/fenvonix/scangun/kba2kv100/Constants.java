package cn.fenvonix.scangun.kba2kv100;

/**
 * Intent action strings and extra keys shared with the device scan service. The receiving side
 * matches the literal string, so changing a value breaks that message without any error. Interface
 * fields are implicitly public static final.
 */
public interface Constants {
	/**
	 * This is the only action the kba2kv100 ScannerReceiver registers for. Its onReceive ignores
	 * intents carrying any other action.
	 */
	String RES_ACTION = "android.intent.action.SCANRESULT";
	/**
	 * Extra key holding the scanned code. If a broadcast lacks this extra, getStringExtra returns
	 * null and every listener receives null.
	 */
	String RES_ACTION_VALUE = "value";

	String KEY_SHOWISCANUI = "com.android.auto.iscan.show_setting_ui";
	/**
	 * The enable action is separate from the start and stop actions below. Kba2kv100Scan.start
	 * sends only the start action.
	 */
	String KEY_BARCODE_ENABLESCANNER_ACTION = "android.intent.action.BARCODESCAN";
	/** start scanning */
	String KEY_BARCODE_STARTSCAN_ACTION = "android.intent.action.BARCODESTARTSCAN";
	/** stop scanning */
	String KEY_BARCODE_STOPSCAN_ACTION = "android.intent.action.BARCODESTOPSCAN";
	/***
	 * broadcast and cycle read
	 * **/
	String KEY_CONTINUCESCAN_ACTION = "android.intent.action.BARCODECONTINUCESCAN";
	/**
	 * Use this intentFilter to setting your application prefix. ActionType:
	 * Serive. ExeType: SetPrefix. Extras: 1: KEY_PREFIX : prefix String .Such
	 * as intent.putExtra(KEY_PREFIX,"aaa");
	 */
	String KEY_PREFIX_ACTION = "android.intent.action.PREFIX";

	/**
	 * Use this intentFilter to setting your application suffix. ActionType:
	 * Serive. ExeType: SetSuffix. Extras: 1: KEY_SUFFIX : suffix String .Such
	 * as intent.putExtra(KEY_SUFFIX,"bbb");
	 */
	String KEY_SUFFIX_ACTION = "android.intent.action.SUFFIX";

	/**
	 * Use this intentFilter to setting your application trimleft. ActionType:
	 * Serive. ExeType: SetTrimleft. Extras: 1: KEY_TRIMLEFT : trimleft String
	 * .Such as intent.putExtra(KEY_TRIMLEFT,"2");
	 */
	String KEY_TRIMLEFT_ACTION = "android.intent.action.TRIMLEFT";

	/**
	 * Use this intentFilter to setting your application trimright. ActionType:
	 * Serive. ExeType: SetTrimright. Extras: 1: KEY_TRIMRIGHT : trimright
	 * String .Such as intent.putExtra(KEY_TRIMRIGHT,"3");
	 */
	String KEY_TRIMRIGHT_ACTION = "android.intent.action.TRIMRIGHT";

	/**
	 * Use this intentFilter to terminator your application trimright.
	 * ActionType: Serive. ExeType: TerminatorEnable. Extras: 1:
	 * TERMINATOR_ENABLE : string type.Such as
	 * intent.putExtra(KEY_TERMINATOR_ENABLE,"ENTER"); 2: POSTENDDELAY:number
	 * type.Such as intent.putExtra(KEY_TERMINATOR_POSTENDDELAY,300);//ms
	 */
	String KEY_TERMINATOR_ACTION = "android.intent.TERMINATOR";

	/**
	 * Use this intentFilter To decide exe delete or not. ActionType: Serive.
	 * ExeType: delete. Extras: 1: CHARACTER : number.Such as
	 * intent.putExtra(KEY_CHARACTER,1);//if you put 1,when you scan "ABC", it
	 * will send "AC" to you.
	 */
	String KEY_DELELCTED_ACTION = "android.intent.action.DELELCTED";

	String KEY_OUTPUT_ACTION = "android.intent.action.BARCODEOUTPUT";
	/**
	 * Use this intentFilter to decide exe CHARACTER keyboard char in one ot
	 * more .ActionType: Serive. ExeType: FILTERCHARACTER. Extras: 1: CHARACTER
	 * : string. Such as intent.putExtra(KEY_CHARACTER,"aA"); // must present
	 * "ascll" code 2 : TYPE : string Such as
	 * intent.putExtra(KEY_FILTERCHARACTER_TYPE,"SEL_INCLUDE");
	 * 'SEL_INCLUDE',select include in CHARACTER string. 'SEL_NOT_INCLUDE',
	 * select not include in CHARACTER string 'NOSEL_INCLUDE',not select include
	 * in CHARACTER string 'NOSEL_NOT_INCLUDE.not select not include in CHARACTER
	 * string
	 */
	String KEY_FILTERCHARACTER_ACTION = "android.intent.action.FILTERCHARACTER";

	/**
	 * Use this intentFilter To set your application multiread count .
	 * ActionType: Serive. ExeType: SetMaxMultiReadCount. Extras: 1: count :
	 * String type such as intent.putExtra(KEY_MAXMULTIREADCOUNT_COUNT,"10"); //
	 * must present a number and from 1 to 100.
	 */
	String KEY_SETMAXMULTIREADCOUNT_ACTION = "android.intent.action.MAXMULTIREADCOUNT";

	/**
	 * Use this intentFilter To set your application timeout time .ActionType:
	 * Serive. ExeType: SeTimeout. Extras: 1: time : String type such as
	 * intent.putExtra(KEY_TIMEOUT_MILLISECOND,"1990"); 1990-1 ms must present a
	 * number and from 0 to 1990 and if out of region,ti will show the default
	 * value.
	 */
	String KEY_TIMEOUT_ACTION = "android.intent.action.TIMEOUT";

	/**
	 * Use this intentFilter To set your application intervaltime .ActionType:
	 * Serive. ExeType: SeTimeout. Extras: 1: time : String type such as
	 * intent.putExtra(KEY_INTERVALTIME_MILLISECOND,"300"); 300-1 ms must
	 * present a number and greatter 30-1 ms.
	 */
	String KEY_INTERVALTIME_ACTION = "android.intent.action.INTERVALTIME";

	/**
	 * Use this intentFilter To set application light .ActionType: Serive.
	 * ExeType: SeLight. Extras: 1: type : String type such as
	 * intent.putExtra(KEY_LIGHT_MILLISECOND,"ON"); OFF:vlve off. type:
	 * intervaltime:the light will turn into OFF, intervaltime = timeout*x=1000
	 * ms, x=timeout/(timeout-100).Set intervaltime equal zore, it's means supply
	 * light always.
	 */
	String KEY_LIGHT_ACTION = "android.intent.action.LIGHT";

	/**
	 * Use this intentFilter To set Expand or reduce trigger On status bar
	 * .ActionType: Serive. Extras: 1: enable : 0 expand, 1
	 * reduce.
	 */
	String KEY_SHOWNOTICEICON_ACTION = "android.intent.action.SHOWNOTICEICON";
	/**Use this intentFilter To set  show  trigger On status bar
	 * .ActionType: Serive. Extras: 0 show,  no show  viceroy.
	 * */
	String KEY_SHOWICON_ACTION = "android.intent.action.SHOWAPPICON";

	/**
	 * Use this intentFilter To lock trigger power key .ActionType: Serive.
	 * ExeType: LockTrigger. Extras: No extras.
	 */
	String KEY_LOCK_SCAN_ACTION = "android.intent.action.BARCODELOCKSCANKEY";

	/**
	 * Use this intentFilter To unlock trigger power key .ActionType: Serive.
	 * ExeType: UnlockTrigger. Extras: No extras.
	 */
	String KEY_UNLOCK_SCAN_ACTION = "android.intent.action.BARCODEUNLOCKSCANKEY";

	/**
	 * Use this intentFilter To reset all properties.ActionType: Serive.
	 * ExeType: reset. Extras: No extras.
	 */
	String KEY_RESET_ACTION = "android.intent.action.RESET";

	/**
	 * Use this intentFilter To decide enable success beep or not.ActionType:
	 * Serive. ExeType: Beep. Extras: 1: enable : string type,true or false.
	 */
	String KEY_BEEP_ACTION = "android.intent.action.BEEP";

	/**
	 * Use this intentFilter To set Scan charset.ActionType: Serive. ExeType:
	 * Charset. Extras: 1: charset : string type,Such as
	 * intent.putExtra(KEY_CHARSET,"UTF-8"); gbk/utf-8
	 */
	String KEY_CHARSET_ACTION = "android.intent.actionCHARSET";

	/**
	 * Use this intentFilter To decide enable success vibrate or not.ActionType:
	 * Serive. ExeType: Vibrate. Extras: 1: KEY_VIBRATE : string type,true or
	 * false.
	 */
	String KEY_VIBRATE_ACTION = "android.intent.action.VIBRATE";

	/**
	 * Use this intentFilter To decide enable failure beep or not.ActionType:
	 * Serive. ExeType: FailureBeep. Extras: 1: KEY_FAILUREBEEP : string.
	 */
	String KEY_FAILUREBEEP_ACTION = "android.intent.action.FAILUREBEEP";

	/**
	 * Use this intentFilter To decide enable failure broadcast or not.ActionType:
	 * Serive. ExeType: FailureBroadcast. Extras: 1: KEY_FAILUREBROADCAST :
	 * string.
	 */
	String KEY_FAILUREBROADCAST_ACTION = "android.intent.action.FAILUREBROADCAST";

	/** set power*/
	String KEY_POWER_ACTION = "android.intent.action.POWER";

	/**scan key config*/
	String SCANKEY_CONFIG_ACTION = "android.intent.action.scankeyConfig";

	/**
	 * The SET_* strings below share one prefix. Several extra keys are spelled packege and must
	 * keep that spelling to match the receiving side.
	 */
	String SET_INSTALL_PACKAGE = "com.android.set.install.package";
	String SET_INSTALL_PACKAGE_EXTRA_APK_PATH = "com.android.set.install.packege.extra.apk.path";
	String SET_INSTALL_PACKAGE_EXTRA_TIPS_FORMAT = "com.android.set.install.packege.extra.tips.format";
	String SET_INSTALL_PACKAGE_WITH_SILENCE = "com.android.set.install.packege.with.silence";
	String SET_UNINSTALL_PACKAGE = "com.android.set.uninstall.package";
	String SET_USB_DEBUG = "com.android.set.usb_debug";
	String SET_STATUSBAR_EXPAND = "com.android.set.statusbar_expand";
	String SET_SYSTEM_TIME = "com.android.set.system.time";
	String SET_SCREEN_LOCK = "com.android.set.screen_lock";
	String SET_CFG_WAKEUP_ANYKEY = "com.android.set.cfg.wakeup.anykey";
	/**
	 * This key and the two simulation keys below differ only in their last segments. Mixing them
	 * up sends a different message.
	 */
	String SET_KEYBOARD_CHANGE = "com.android.disable.keyboard.change";
	/**
	 * The key on the next line is this one plus a .string suffix.
	 */
	String SET_SIMULATION_KEYBOARD = "com.android.simulation.keyboard";
	String SET_SIMULATION_KEYBOARD_STRING = "com.android.simulation.keyboard.string";
}

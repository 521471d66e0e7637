/*
 * Action, category and extra key used to receive scan data, plus the action broadcast to request a
 * scan.
 */
package cn.fenvonix.scangun.zebra;

public interface Constants {

    String SCAN_ACTION = "com.symbol.scanconfig.SCANDEMO";
    String DEFAULT_CATEGORY = "com.symbol.category.DEFAULT";
    String SCANNER_ACTION = "com.symbol.scanconfig.ACTION_SCANNERINPUTPLUGIN";
    String DECODE_DATA_TAG = "com.symbol.scanconfig.decode_data";
}

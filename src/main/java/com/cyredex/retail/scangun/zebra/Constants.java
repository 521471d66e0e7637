/*
 * Holds the action sent to trigger a scan, plus the action, category and extra that carry decoded
 * data.
 */
package com.cyredex.retail.scangun.zebra;

public interface Constants {

    String SCANNER_ACTION = "com.symbol.scanconfig.ACTION_SCANNERINPUTPLUGIN";

    String DEFAULT_CATEGORY = "com.symbol.category.DEFAULT";

    String SCAN_ACTION = "com.symbol.scanconfig.SCANDEMO";

    String DECODE_DATA_TAG = "com.symbol.scanconfig.decode_data";

}

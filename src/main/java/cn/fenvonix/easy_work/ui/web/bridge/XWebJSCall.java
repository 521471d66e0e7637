/*
 * Delivers native JSON results to the web page by calling THJSBridge.receiveMessage through the
 * wrapped XWeb instance's JavaScript entrance.
 */
package cn.fenvonix.easy_work.ui.web.bridge;

import android.util.Log;

import com.cyredex.retail.web.XWeb;

public class XWebJSCall implements IJSBridgeH5 {
    private static String TAG = "XWebJSCall";
    private XWeb web;

    public XWebJSCall(XWeb web) {
        this.web = web;
    }

    /**
     * JS接受原生放回值
     *
     * @param json 返回的json
     */
    @Override
    public void receiveMessage(String json) {
        Log.v(TAG, "json:" + json);
        web.getJsEntraceAccess().quickCallJs("THJSBridge.receiveMessage", json);
    }
}

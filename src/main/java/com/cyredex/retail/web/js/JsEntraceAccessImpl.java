/*
 * BaseJsEntraceAccess bound to a web view, adding no behaviour.
 */
package com.cyredex.retail.web.js;

import com.cyredex.retail.web.XWebView;

public class JsEntraceAccessImpl extends BaseJsEntraceAccess {

    public JsEntraceAccessImpl(XWebView webView) {
        super(webView);
    }
}

package com.cyredex.retail.web;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * X5 web view of the container; without the X5 core it runs on the system WebView.
 */
public class XWebView extends WebView {

    public XWebView(Context context) {
        super(context);
    }

    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getUserAgent() {
        return getSettings().getUserAgentString();
    }
}

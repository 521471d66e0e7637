package com.cyredex.retail.web;

/**
 * Returns true when the url was handled here, so the web view does not load it itself.
 */
public interface IOverrideUrlLoading {
    boolean shouldOverride(XWebView webView, String url);
}

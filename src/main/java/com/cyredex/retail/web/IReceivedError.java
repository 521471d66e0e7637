/*
 * Single-method callback that gets the web view, error code, description and url of a failed load.
 */
package com.cyredex.retail.web;

/**
 * 页面加载出错
 */
public interface IReceivedError {
    void receivedError(XWebView webView, int errorCode, String description, String failingUrl);
}

/*
 * Defines what the web container offers callers. It takes lifecycle, back-key and activity-result
 * hooks, load calls that mirror the web view's own, and setters and getters for the view, its
 * client, its chrome client and its settings. It also takes the loading hint, the title listener
 * and the JavaScript entry object.
 */
package com.cyredex.retail.web;

import android.content.Intent;

import com.cyredex.retail.web.impl.DCWebChromeClient;
import com.cyredex.retail.web.impl.DCWebViewClient;
import com.cyredex.retail.web.impl.DCWebViewSetting;
import com.cyredex.retail.web.impl.IWebTitleListener;
import com.cyredex.retail.web.js.BaseJsEntraceAccess;

import java.util.Map;

/**
 * 网页容器对外的操作
 */
public interface IWeb {

    void setWebLifeCycle(WebLifeCycle webLifeCycle);

    boolean onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void loadData(String data, String mimeType, String encoding);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    /**
     * Same load, with extra HTTP headers sent along with the request for the url.
     */
    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    void loadUrl(String url);

    void setWebLoading(IWebLoading loading);

    void setWebTitleListener(IWebTitleListener titleCallBack);

    void setWebChromeClient(DCWebChromeClient chromeClient);

    void setWebViewClient(DCWebViewClient webViewClient);

    void setWebView(XWebView view);

    void setJsEntraceAccess(BaseJsEntraceAccess jsEntraceAccess);

    BaseJsEntraceAccess getJsEntraceAccess();

    void setWebSetting(DCWebViewSetting settings);

    DCWebViewSetting getWebSetting();
}

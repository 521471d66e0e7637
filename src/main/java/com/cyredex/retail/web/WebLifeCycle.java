/*
 * Wraps one XWebView for its hosting activity: it passes loading-indicator requests to an optional
 * IWebLoading, turns the back key into in-page history navigation, and relays activity results to
 * the page's chrome client when that client is a DCWebChromeClient. XWeb's builder creates a
 * default instance, and XWeb routes its own back and result calls here.
 */
package com.cyredex.retail.web;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.cyredex.retail.web.impl.DCWebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;

public class WebLifeCycle implements Application.ActivityLifecycleCallbacks {
    private Activity mActivity;

    private XWebView mWebView;
    private IWebLoading mWebLoading;

    public WebLifeCycle(Activity activity, XWebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    public XWebView getWebView() {
        return mWebView;
    }

    /**
     * The indicator can be replaced at any time; passing null turns showLoading into a no-op.
     */
    public void setWebLoading(IWebLoading mWebLoading) {
        this.mWebLoading = mWebLoading;
    }

    public void showLoading(boolean show, String message) {
        if (mWebLoading != null) {
            mWebLoading.showLoading(show, message);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Returns false when the web view had history and went back one page, so the caller should
     * consume the key. Returns true when there is no view or no history, so the activity should
     * handle back itself.
     */
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Results reach the page only through a DCWebChromeClient; any other client type, or no client
     * at all, drops them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WebChromeClient webChromeClient = mWebView.getWebChromeClient();
        if (webChromeClient != null) {
            if (webChromeClient instanceof DCWebChromeClient) {
                DCWebChromeClient dcWebChromeClient = (DCWebChromeClient) webChromeClient;
                dcWebChromeClient.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}

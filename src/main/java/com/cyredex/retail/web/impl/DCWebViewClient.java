/*
 * Connects X5 page-loading events to app hooks. The client registers itself on the WebView. An
 * optional IOverrideUrlLoading may take over navigations. WebLifeCycle shows the loading indicator
 * when a page starts and hides it when the page finishes or fails, and load errors also reach an
 * optional IReceivedError. At each page start a Handler schedules this object as a Runnable ten
 * seconds ahead, and the task is cancelled on finish or error. SSL errors abort the load.
 */
package com.cyredex.retail.web.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.cyredex.retail.web.IOverrideUrlLoading;
import com.cyredex.retail.web.IReceivedError;
import com.cyredex.retail.web.WebLifeCycle;
import com.cyredex.retail.web.XWebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class DCWebViewClient extends WebViewClient implements Runnable {

    private WebLifeCycle mWebLifeCycle;

    private Activity mActivity;
    private Handler mHandler;

    private IReceivedError        mReceivedError;
    private IOverrideUrlLoading   mOverrideUrlLoading;
    /**
     * 10000 ms, which is the ten-second delay used for the task posted at page start.
     */
    private final long MILLIS_SECONDS = 10000L;

    public DCWebViewClient(Activity activity, WebLifeCycle webLifeCycle, XWebView webView) {
        mActivity = activity;
        mWebLifeCycle = webLifeCycle;

        webView.setWebViewClient(this);
        // The no-argument Handler binds to the looper of the constructing thread, so the client
        // must be created on a thread that has one.
        mHandler = new Handler();
    }

    public void setOverrideUrlLoading(IOverrideUrlLoading overrideUrlLoading){
        this.mOverrideUrlLoading = overrideUrlLoading;
    }

    public void setReceivedError(IReceivedError receivedError){
        this.mReceivedError = receivedError;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {

        boolean isIntercept = true;
        if(mOverrideUrlLoading != null){
            // The cast requires the WebView to be an XWebView. For example, if shouldOverride
            // returns true, isIntercept becomes false and true is returned, so the WebView does
            // not load the URL.
            isIntercept = !(mOverrideUrlLoading.shouldOverride((XWebView) webView, url));
        }

        return isIntercept ? super.shouldOverrideUrlLoading(webView, url) : true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {

        boolean isIntercept = true;
        if(mOverrideUrlLoading != null){
            // This is the same decision as the String overload, made with the URL taken from the
            // request.
            String url = request.getUrl().toString();
            isIntercept = !(mOverrideUrlLoading.shouldOverride((XWebView) webView,url));
        }

        return isIntercept ? super.shouldOverrideUrlLoading(webView, request) : true;
    }


    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {

        super.onPageStarted(webView, url, bitmap);
        // Every page hook is gated on the constructor's activity being non-null.
        if (mActivity != null) {
            if (mWebLifeCycle != null){
                mWebLifeCycle.showLoading(true,"");
            }

            // Cancelling before posting means a load that restarts keeps only one pending task.
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, MILLIS_SECONDS);
        }
    }


    @Override
    public void onPageFinished(WebView webView, String url) {

        super.onPageFinished(webView, url);
        if (mActivity != null) {
            mHandler.removeCallbacks(this);

            if (mWebLifeCycle != null) mWebLifeCycle.showLoading(false,"");
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

        super.onReceivedError(webView, errorCode, description, failingUrl);
        if (mActivity != null) {
            mHandler.removeCallbacks(this);

            if (mWebLifeCycle != null)  mWebLifeCycle.showLoading(false,"");

            if(mReceivedError != null) mReceivedError.receivedError((XWebView) webView, errorCode,description,failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        if (sslErrorHandler != null) {
            // Cancelling stops the load instead of proceeding past the certificate error.
            sslErrorHandler.cancel();
        }
    }

    @Override
    public void run() {
    }
}

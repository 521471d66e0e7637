/*
 * Connects the X5 WebChromeClient callbacks to app-side listeners. The constructor registers the
 * client on the given WebView. Load progress goes to an optional IProgress and page titles go to
 * an optional IWebTitleListener. Every file-chooser request is handed to a SupportFileChooseer
 * built from the activity, whether it comes through a legacy openFileChooser overload or through
 * onShowFileChooser. The host passes its onActivityResult through here so the chooser gets the
 * outcome of the pick.
 */
package com.cyredex.retail.web.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyredex.retail.web.IProgress;
import com.cyredex.retail.web.impl.tools.SupportFileChooseer;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class DCWebChromeClient extends WebChromeClient {

    private IProgress  mWebProgress;
    private Activity   mActivity;
    private SupportFileChooseer mSupportFileChooser;

    public DCWebChromeClient(Activity activity, WebView webView) {
        // The client is registered before the chooser exists, so only the WebView reference is
        // needed at this point.
        webView.setWebChromeClient(this);
        mSupportFileChooser = new SupportFileChooseer(activity);
    }

    private IWebTitleListener mWebTitleListener;

    public void setWebProgress(IProgress webProgress) {
        mWebProgress = webProgress;
    }

    public void setTitleCallBack(IWebTitleListener listener){
        mWebTitleListener = listener;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        // Progress is dropped silently until setWebProgress has been called.
        if (mWebProgress != null)
            mWebProgress.progress(progress);

    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        if(mWebTitleListener != null){
            mWebTitleListener.onTitle(title);
        }
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        // Returning false leaves alert dialogs to the WebView's default handling.
        return false;
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        mSupportFileChooser.openFileChooserImpl(uploadFile);
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile,
                                String acceptType) {
        // acceptType is not forwarded, so every overload opens the same chooser.
        mSupportFileChooser.openFileChooserImpl(uploadFile);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile,
                                String acceptType, String capture) {

        mSupportFileChooser.openFileChooserImpl(uploadFile);
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {

        // Callback used to handle the result from a completed file-selection process initiated through FileChooserParams.createIntent().
        mSupportFileChooser.openFileChooserImplForAndroid5(filePathCallback);
        // True tells the WebView that the request is handled here and that filePathCallback will
        // be answered later.
        return true;
    }


    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        mSupportFileChooser.onActivityResult(requestCode, resultCode, intent);
    }
}

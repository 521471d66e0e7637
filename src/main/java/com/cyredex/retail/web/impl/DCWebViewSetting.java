/*
 * Applies a fixed WebView configuration once, at construction. init skips a null WebView or null
 * settings. initNormal then sets view flags, the download listener and the main settings,
 * including JavaScript, DOM storage, databases, app cache and geolocation, with storage paths in
 * private app directories. initCompatible adds options gated by API level and blocks file URLs
 * from reaching other origins. Afterwards, enableCache can toggle the app cache, and subclasses
 * can supply a different download listener through getDownloader.
 */
package com.cyredex.retail.web.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.cyredex.retail.web.XWebView;
import com.tencent.smtt.sdk.DownloadListener;

public class DCWebViewSetting {

    private Activity mActivtiy;

    /**
     * Setting this to true would make the vertical scrollbar visible and overlaid.
     */
    private final boolean DEBUG = false;

    public DCWebViewSetting(Activity activity, XWebView webView) {
        mActivtiy = activity;
        init(webView);
    }

    private void init(XWebView webView) {

        // initCompatible has no null check of its own and relies on this guard.
        if (webView == null || webView.getSettings() == null)
            return;


        initNormal(webView);
        initCompatible(webView);
    }

    public void enableCache(XWebView webView, boolean enable) {
        if (webView == null || webView.getSettings() == null)
            return;

        webView.getSettings().setAppCacheEnabled(enable);
    }

    protected void initNormal(XWebView webView) {
        if (webView == null || webView.getSettings() == null)
            return;

        // make vertical/horizontal scrollbar hide out of visual range
        webView.setVerticalScrollBarEnabled(DEBUG);
        webView.setVerticalScrollbarOverlay(DEBUG);

        webView.setKeepScreenOn(true);
        webView.setDuplicateParentStateEnabled(true);

        // The download listener is built from the activity saved in the constructor.
        webView.setDownloadListener(getDownloader(mActivtiy));

        webView.getSettings().setJavaScriptEnabled(true);//启用支持javascript
        webView.getSettings().setSavePassword(false);//关闭密码保存提醒
        webView.getSettings().setBuiltInZoomControls(false);//关闭内置缩放控件

        webView.getSettings().setUseWideViewPort(true);//启用支持Viewport
        webView.getSettings().setAppCacheEnabled(true);//开启app缓存

        webView.getSettings().setDatabaseEnabled(true);//启用数据库
        webView.getSettings().setDomStorageEnabled(true);//开启Dom

        //启用地理定位
        webView.getSettings().setGeolocationEnabled(true);
        //设置地理位置数据库路径
        String dir = mActivtiy.getApplication().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationDatabasePath(dir);
        //开启H5(APPCache)缓存功能
        webView.getSettings().setAppCacheEnabled(true);
        //设置 Application Caches 缓存目录
        String cache = mActivtiy.getApplication().getDir("cache", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setAppCachePath(cache);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //支持自动打开窗口


        webView.getSettings().setAllowFileAccess(true);//启用或禁用webview访问文件数据
    }


    protected void initCompatible(XWebView webView) {
        // OVER_SCROLL_NEVER removes the edge glow and bounce when the page is scrolled past its
        // end.
        if (Build.VERSION.SDK_INT >= 9)  webView.setOverScrollMode(View.OVER_SCROLL_NEVER);


        if (Build.VERSION.SDK_INT >= 16) {
            // 不允许file URL网页跨源访问，保持同源策略
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= 11) {
            // 启用或禁用内容URL访问等html5特性
            webView.getSettings().setAllowContentAccess(true);
        }

        // This setting is applied on every API level and stops file pages from reading other file
        // URLs.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= 16) {

        }

    }

    protected DownloadListener getDownloader(Activity activity) {
        // A new DCWebViewDownloader is created on each call, bound to the given activity.
        return new DCWebViewDownloader(activity);
    }

}

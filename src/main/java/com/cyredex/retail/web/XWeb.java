/*
 * Facade over an XWebView that loads content, wires clients and routes back-key and
 * activity-result events, built through the nested XWebBuilder. init prepares the X5 browser core
 * with the application context. with(activity) then returns a builder that collects optional
 * collaborators, and build() fills each missing one with a default bound to the same web view. The
 * built XWeb shares its WebLifeCycle with the default DCWebViewClient, and its JS entrance object
 * and JS interface holder are both tied to that view. Load calls are ignored while no web view is
 * set.
 */
package com.cyredex.retail.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.cyredex.retail.web.impl.DCWebChromeClient;
import com.cyredex.retail.web.impl.DCWebViewClient;
import com.cyredex.retail.web.impl.DCWebViewSetting;
import com.cyredex.retail.web.impl.IWebTitleListener;
import com.cyredex.retail.web.js.BaseJsEntraceAccess;
import com.cyredex.retail.web.js.JsEntraceAccessImpl;
import com.cyredex.retail.web.js.JsInterfaceHolder;
import com.cyredex.retail.web.js.JsInterfaceHolderImpl;
import com.tencent.smtt.sdk.QbSdk;

import java.util.Map;

public class XWeb implements IWeb {
    private WebLifeCycle mWebLifeCycle;
    private BaseJsEntraceAccess mJsEntraceAccess;
    private XWebView mWebView;

    /**
     * 构建builder模式
     */
    protected XWeb() {

    }

    /**
     * When reset is true, the X5 core stops being forced onto the system web view and is reset
     * before initialization. The init callbacks ignore both completion events, and afterwards the
     * core may download over mobile data as well as Wi-Fi.
     */
    public static void init(Context applicationContext, boolean reset) {
        if (reset) {
            QbSdk.unForceSysWebView();
            QbSdk.reset(applicationContext);
        }
        QbSdk.initX5Environment(applicationContext, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean b) {

            }
        });
        QbSdk.setDownloadWithoutWifi(true);
    }

    /**
     * Shortcut that always resets the X5 core before initializing it.
     */
    public static void init(Context applicationContext) {
        init(applicationContext, true);
    }

    /**
     * Throws instead of returning a builder, because each default that build creates needs the
     * activity.
     */
    public static XWebBuilder with(@NonNull Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity can not null");
        }
        return new XWebBuilder(activity);
    }

    public WebLifeCycle getWebLifeCycle() {
        return mWebLifeCycle;
    }

    @Override
    public void setWebLifeCycle(WebLifeCycle webLifeCycle) {
        this.mWebLifeCycle = webLifeCycle;
    }

    @Override
    public boolean onBackPressed() {
        // Without a lifecycle there is no history to walk, so returning true tells the caller to
        // handle back itself.
        return mWebLifeCycle != null ? mWebLifeCycle.onBackPressed() : true;
    }

    public XWebView getWebView() {
        return mWebView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebLifeCycle != null) {
            mWebLifeCycle.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void loadData(String data, String mimeType, String encoding) {
        if (mWebView != null) {
            mWebView.loadData(data, mimeType, encoding);
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (mWebView != null) {
            mWebView.loadUrl(url, additionalHttpHeaders);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * The indicator is dropped when no lifecycle is set, which is why build sets the lifecycle
     * before the loading indicator.
     */
    @Override
    public void setWebLoading(IWebLoading loading) {
        if (mWebLifeCycle != null) {
            mWebLifeCycle.setWebLoading(loading);
        }
    }

    @Override
    public void setWebTitleListener(IWebTitleListener titleCallBack) {
        // The listener only reaches a DCWebChromeClient already installed on the view, so the
        // chrome client must be set first; otherwise the listener is lost.
        if (mWebView != null && mWebView.getWebChromeClient() instanceof DCWebChromeClient) {
            ((DCWebChromeClient) mWebView.getWebChromeClient()).setTitleCallBack(titleCallBack);
        }
    }

    @Override
    public void setWebChromeClient(DCWebChromeClient chromeClient) {
        if (mWebView != null) {
            mWebView.setWebChromeClient(chromeClient);
        }
    }

    @Override
    public void setWebViewClient(DCWebViewClient webViewClient) {
        if (mWebView != null) {
            mWebView.setWebViewClient(webViewClient);
        }
    }

    @Override
    public void setWebView(XWebView view) {
        // setWebView and setJsEntraceAccess each push the view into the JS entrance object, so
        // whichever is called second links them.
        this.mWebView = view;
        if (this.mJsEntraceAccess != null) {
            this.mJsEntraceAccess.setWebView(view);
        }
    }

    @Override
    public void setJsEntraceAccess(BaseJsEntraceAccess jsEntraceAccess) {
        this.mJsEntraceAccess = jsEntraceAccess;
        if (mJsEntraceAccess != null && mWebView != null) {
            this.mJsEntraceAccess.setWebView(mWebView);
        }
    }

    @Override
    public BaseJsEntraceAccess getJsEntraceAccess() {
        return mJsEntraceAccess;
    }

    @Override
    public void setWebSetting(DCWebViewSetting settings) {

    }

    @Override
    public DCWebViewSetting getWebSetting() {
        return null;
    }


    /**
     * build stores its defaults back into these fields. Building twice from one builder therefore
     * reuses the same lifecycle, clients, settings and JS objects on the same view.
     */
    public static class XWebBuilder {

        private JsInterfaceHolder mJsInterfaceHolder = null;
        private BaseJsEntraceAccess mJsEntraceAccess;
        private Activity mActivity;

        private IWebLoading mWebLoading;
        private WebLifeCycle mWebLifeCycle;
        private DCWebChromeClient mWebChromeClient; //设置 WebChromeClient
        private DCWebViewClient mWebViewClient;//设置 WebViewClient
        private IOverrideUrlLoading mOverrideUrlLoading;
        private IWebTitleListener mWebTitleListener;
        private DCWebViewSetting mDCWebSettings;
        private IProgress mWebProgress;

        private IReceivedError mReceivedError;
        private XWebView mWebView;
        /**
         * Objects are keyed by name; adding the same name again replaces the earlier object.
         */
        private ArrayMap<String, Object> mJavaObjects = new ArrayMap<>();
        /**
         * 是否默认启动缓存
         */
        private boolean mIsShouldCache = true;

        public XWebBuilder(Activity activity) {
            mActivity = activity;
        }

        public XWebBuilder setJsInterfaceHolder(JsInterfaceHolder jsInterfaceHolder) {
            this.mJsInterfaceHolder = jsInterfaceHolder;
            return this;
        }

        public XWebBuilder setWebLoading(IWebLoading loading) {
            this.mWebLoading = loading;
            return this;
        }

        public XWebBuilder setReceivedError(IReceivedError receivedError) {
            this.mReceivedError = receivedError;
            return this;
        }

        public XWebBuilder setWebLifeCycle(WebLifeCycle webLifeCycle) {
            this.mWebLifeCycle = webLifeCycle;
            return this;
        }

        public XWebBuilder setWebTitleListener(IWebTitleListener webTitleListener) {
            this.mWebTitleListener = webTitleListener;
            return this;
        }


        public XWebBuilder setDCWebSettings(DCWebViewSetting DCWebSettings) {
            this.mDCWebSettings = DCWebSettings;
            return this;
        }

        public XWebBuilder setWebChromeClient(DCWebChromeClient webChromeClient) {
            this.mWebChromeClient = webChromeClient;
            return this;
        }

        public XWebBuilder setWebViewClient(DCWebViewClient webViewClient) {
            this.mWebViewClient = webViewClient;
            return this;
        }

        public XWebBuilder setOverrideUrlLoading(IOverrideUrlLoading overrideUrlLoading) {
            this.mOverrideUrlLoading = overrideUrlLoading;
            return this;
        }

        public XWebBuilder enableCache(boolean shouldCache) {
            this.mIsShouldCache = shouldCache;
            return this;
        }

        public XWebBuilder setWebView(@NonNull XWebView webView) {
            mWebView = webView;
            return this;
        }

        public XWebBuilder addJSObject(String name, Object object) {
            this.mJavaObjects.put(name, object);
            return this;
        }

        public XWebBuilder setJsEntraceAccess(BaseJsEntraceAccess jsEntraceAccess) {
            mJsEntraceAccess = jsEntraceAccess;
            return this;
        }

        public XWebBuilder setWebProgress(IProgress progress) {
            this.mWebProgress = progress;
            return this;
        }

        public XWeb build() {
            // A builder without a view yields null instead of an XWeb, so callers must check the
            // result.
            if (mWebView == null) return null;

            XWeb xWeb = new XWeb();

            //缺省 WebLifeCycle
            if (mWebLifeCycle == null) {
                // The default lifecycle is created before the clients because the default
                // DCWebViewClient takes it as an argument.
                mWebLifeCycle = new WebLifeCycle(mActivity, mWebView);
            }
            xWeb.setWebView(mWebView);
            xWeb.setWebLifeCycle(mWebLifeCycle);
            // This must follow setWebLifeCycle, because XWeb.setWebLoading drops the indicator
            // when no lifecycle is set yet.
            xWeb.setWebLoading(mWebLoading);

            //缺省 WebChromeClient
            if (mWebChromeClient == null) {
                mWebChromeClient = new DCWebChromeClient(mActivity, mWebView);
            }
            // The progress, override and error handlers are passed in even when null, including
            // onto a client supplied by the caller.
            mWebChromeClient.setWebProgress(mWebProgress);
            xWeb.setWebChromeClient(mWebChromeClient);

            //缺省 WebViewClient
            if (mWebViewClient == null) {
                mWebViewClient = new DCWebViewClient(mActivity, mWebLifeCycle, mWebView);
            }
            mWebViewClient.setOverrideUrlLoading(mOverrideUrlLoading);
            mWebViewClient.setReceivedError(mReceivedError);
            xWeb.setWebViewClient(mWebViewClient);

            //缺省 WebSettings
            if (mDCWebSettings == null) {
                mDCWebSettings = new DCWebViewSetting(mActivity, mWebView);
            }
            // enableCache is called only when caching is on; after enableCache(false) the settings
            // object is still created, but no cache call is made.
            if (mIsShouldCache) {
                mDCWebSettings.enableCache(mWebView, mIsShouldCache);
            }

            // This is placed after the chrome client is installed, since XWeb.setWebTitleListener
            // only works through an installed DCWebChromeClient.
            xWeb.setWebTitleListener(mWebTitleListener);

            if (mJsEntraceAccess == null) {
                mJsEntraceAccess = new JsEntraceAccessImpl(mWebView);
            }

            // The web view is already set at this point, so this call also binds the entrance
            // object to it.
            xWeb.setJsEntraceAccess(mJsEntraceAccess);

            if (mJsInterfaceHolder == null) {
                mJsInterfaceHolder = JsInterfaceHolderImpl.getJsInterfaceHolder(mWebView);
            }
            // Hands every name-object pair collected by addJSObject to the holder bound to this
            // web view.
            mJsInterfaceHolder.addJavaObjects(mJavaObjects);
            return xWeb;
        }
    }
}

/*
 * Sends JavaScript to the web view, and every entry point ends in callJs. Called off the main
 * thread, callJs reposts itself to the main looper, then uses evaluateJavascript on KitKat and
 * later or a javascript: URL before it. quickCallJs builds a call expression from a function name
 * and quoted string arguments. The view can be swapped with setWebView; while it is null, calls do
 * nothing.
 */
package com.cyredex.retail.web.js;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.cyredex.retail.web.XWebView;
import com.tencent.smtt.sdk.ValueCallback;

/**
 * Runs scripts in the page of its web view, always on the main thread.
 */
public abstract class BaseJsEntraceAccess implements JsEntraceAccess {

    private XWebView mWebView;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    protected BaseJsEntraceAccess(XWebView webView) {
        mWebView = webView;
    }

    public void setWebView(XWebView webView) {
        mWebView = webView;
    }

    @Override
    public void callJs(String js) {
        callJs(js, null);
    }

    @Override
    public void callJs(final String js, final ValueCallback<String> callback) {
        // Off the main thread this invocation returns at once, and the callback, if any, fires
        // after the posted call runs.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callJs(js, callback);
                }
            });
            return;
        }
        if (mWebView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(js, callback);
        } else {
            // This path has no way to return a value, so the callback is never invoked here.
            mWebView.loadUrl("javascript:" + js);
        }
    }

    @Override
    public void quickCallJs(String methodName) {
        quickCallJs(methodName, (String[]) null);
    }

    @Override
    public void quickCallJs(String methodName, String... args) {
        quickCallJs(methodName, null, args);
    }

    /**
     * Calls methodName('arg1','arg2',...) in the page; each argument becomes a quoted JS string.
     */
    @Override
    public void quickCallJs(String methodName, ValueCallback<String> callback, String... args) {
        StringBuilder js = new StringBuilder(methodName).append('(');
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    js.append(',');
                }
                // Example: quickCallJs("f", "a'b", null) builds f('a\'b','').
                js.append('\'').append(escape(args[i])).append('\'');
            }
        }
        callJs(js.append(')').toString(), callback);
    }

    private static String escape(String arg) {
        if (arg == null) {
            return "";
        }
        // Backslashes are doubled first, so the backslashes added before quotes and line breaks
        // are not doubled again.
        return arg.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }
}

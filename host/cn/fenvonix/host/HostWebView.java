/*
 * Echoes the app's WebView activity to the session output: loads print "load URL", javascript:
 * URLs and evaluateJavascript print "page SCRIPT", and goBack prints "back" with the URL read
 * afterwards. Real page loads are pushed onto the shadow's history so goBack has entries to return
 * to.
 */
package cn.fenvonix.host;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/** Prints each page the app loads (kept in the page's history) and each script it runs in a page. */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {

    // loadUrl(url) hands on to this one
    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        show(url);
        super.loadUrl(url, additionalHttpHeaders);
        // javascript: URLs run script in the current page rather than navigate, so they stay out
        // of history.
        if (url != null && !url.startsWith("javascript:")) {
            pushEntryToHistory(url);
        }
    }

    @Implementation
    @Override
    protected void goBack() {
        super.goBack();
        // The URL is read after going back, so the line names the page returned to.
        Session.print("back " + getOriginalUrl());
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        Session.print("page " + script);
        super.evaluateJavascript(script, callback);
    }

    private static void show(String url) {
        if (url != null && url.startsWith("javascript:")) {
            Session.print("page " + url.substring("javascript:".length()));
        } else {
            Session.print("load " + url);
        }
    }
}

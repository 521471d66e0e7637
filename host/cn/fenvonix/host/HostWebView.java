package cn.fenvonix.host;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/** Prints each page the app loads and each script it runs in a page. */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {

    @Implementation
    @Override
    protected void loadUrl(String url) {
        show(url);
        super.loadUrl(url);
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        show(url);
        super.loadUrl(url, additionalHttpHeaders);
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

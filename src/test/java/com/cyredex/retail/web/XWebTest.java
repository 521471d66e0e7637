/*
 * Tests XWeb built around an XWebView in a Robolectric activity, checking the wrapped WebView's
 * shadow for loaded URLs, registered JavaScript objects and evaluated scripts. setUp records each
 * loading callback as text and keeps the last progress value. The tests cover loading with its
 * callbacks, adding Java objects to the page, and the quoting and threading of quickCallJs.
 */
package com.cyredex.retail.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cyredex.retail.web.js.JsInterfaceHolderImpl;
import com.cyredex.retail.web.js.JsInterfaceObjectException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XWebTest {

    private XWebView view;
    private ShadowWebView page;
    private final List<String> events = new ArrayList<>();
    private int progress;
    private XWeb web;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new XWebView(activity);
        // getView returns the wrapped WebView as a View; the cast reaches its shadow.
        page = shadowOf((WebView) view.getView());
        web = XWeb.with(activity).setWebView(view)
                .setWebLoading((show, message) -> events.add("loading " + show))
                .setWebProgress(progress -> this.progress = progress)
                .build();
    }

    @Test
    public void loadsRemoteAndLocalPages() {
        // Makes the shadow run the page-load client callbacks on the next load; this is what
        // yields "loading true", then "loading false", and a progress of 100.
        page.performSuccessfulPageLoadClientCallbacks();
        web.loadUrl("http://127.0.0.1:8080/index.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:8080/index.html", page.getLastLoadedUrl());
        assertEquals("[loading true, loading false]", events.toString());
        assertEquals(100, progress);

        web.loadUrl("file:///android_asset/index.html");
        // A local asset URL goes through the same loadUrl call; only the URL is checked.
        assertEquals("file:///android_asset/index.html", page.getLastLoadedUrl());
    }

    public static class Bridge {
        @JavascriptInterface
        public void postMessage(String json) {
        }
    }

    @Test
    public void addsOnlyObjectsWithJavascriptInterfaceMethods() {
        Bridge bridge = new Bridge();
        JsInterfaceHolderImpl.getJsInterfaceHolder(view).addJavaObject("THJSBridge", bridge);
        assertSame(bridge, page.getJavascriptInterface("THJSBridge"));

        try {
            // A plain Object has no @JavascriptInterface method, so the holder throws
            // JsInterfaceObjectException; reaching the catch is the pass path.
            JsInterfaceHolderImpl.getJsInterfaceHolder(view).addJavaObject("plain", new Object());
            fail("an object the page cannot call was added");
        } catch (JsInterfaceObjectException expected) {
        }
    }

    @Test
    public void quickCallJsQuotesArgumentsAndRunsOnMainThread() throws Exception {
        // The argument is put in single quotes and its quote escaped: it's becomes 'it\'s'.
        web.getJsEntraceAccess().quickCallJs("receive", "it's");
        assertEquals("receive('it\\'s')", page.getLastEvaluatedJavascript());

        // Called from a worker thread, the script runs only once the main looper is idled; the
        // backslash is doubled and the newline written as \n.
        Thread worker = new Thread(() -> web.getJsEntraceAccess().quickCallJs("receive", "a\\b\nc"));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("receive('a\\\\b\\nc')", page.getLastEvaluatedJavascript());
    }
}

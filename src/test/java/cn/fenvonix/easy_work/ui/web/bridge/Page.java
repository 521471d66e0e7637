package cn.fenvonix.easy_work.ui.web.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import cn.fenvonix.easy_work.R;
import cn.fenvonix.easy_work.ui.web.WebActivity;

import com.cyredex.retail.web.XWebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Plays the page in WebActivity: calls THJSBridge as the page does and reads the scripts the app runs in it. */
final class Page {
    final Application app = RuntimeEnvironment.getApplication();
    final WebActivity activity;
    private final ShadowWebView web;
    private final XWebJSInterface bridge;
    private String seen;

    Page() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, WebActivity.class).putExtra("INTENT_URL", "http://127.0.0.1/x.html");
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        web = shadowOf((WebView) ((XWebView) activity.findViewById(R.id.xwb_web)).getView());
        bridge = (XWebJSInterface) web.getJavascriptInterface("THJSBridge");
    }

    /** postMessage on a thread of its own, as the WebView calls it. */
    void post(String action, String params, String callbackId) throws InterruptedException {
        Thread page = new Thread(() -> bridge.postMessage(
                "{\"action\":\"" + action + "\",\"params\":" + params + ",\"callbackId\":\"" + callbackId + "\"}"));
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next script the app runs in the page, waiting for background work; null if none came. */
    String next() {
        return next(10000);
    }

    String next(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            String last = web.getLastEvaluatedJavascript();
            if (last != null && last != seen) {
                seen = last;
                return last;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return null;
            }
        } while (System.currentTimeMillis() < end);
        return null;
    }
}

package cn.fenvonix.easy_work.ui.web.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import cn.fenvonix.easy_work.Dart;
import cn.fenvonix.easy_work.LaunchAcitvity;
import cn.fenvonix.easy_work.R;
import cn.fenvonix.easy_work.ui.web.WebActivity;

import com.cyredex.retail.web.XWebView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.locks.LockSupport;

/** The app as it starts, Dart on its launcher, and a page it opens in WebActivity: calls THJSBridge as the page does and reads the scripts the app runs in it. */
public final class Page {
    public final Dart dart;
    public final ActivityController<WebActivity> controller;
    public final WebActivity activity;
    public final WebView view;

    public Page(String url) {
        LaunchAcitvity launcher = Robolectric.buildActivity(LaunchAcitvity.class).setup().get();
        dart = new Dart(launcher);
        shadowOf(launcher.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        WebActivity.start(launcher, url);
        Intent intent = shadowOf(launcher).getNextStartedActivityForResult().intent;
        shadowOf(launcher).getNextStartedActivity();
        controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        activity = controller.get();
        view = (WebView) ((XWebView) activity.findViewById(R.id.xwb_web)).getView();
    }

    public XWebJSInterface bridge() {
        return (XWebJSInterface) shadowOf(view).getJavascriptInterface("THJSBridge");
    }

    public PrinterJSInterface printer() {
        return (PrinterJSInterface) shadowOf(view).getJavascriptInterface("LZPrinter");
    }

    /** The page posts {action, params, callbackId}, on the web view's own thread as pages do. */
    public void send(String action, String params, String callbackId) {
        String message = "{\"action\":\"" + action + "\",\"params\":" + (params == null ? "null" : params)
                + ",\"callbackId\":\"" + callbackId + "\"}";
        XWebJSInterface bridge = bridge();
        Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                bridge.postMessage(message);
            } catch (Throwable e) {
                failure[0] = e;
            }
        }, "JavaBridge");
        thread.start();
        while (thread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(1_000_000);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    /** The page posts {action, params, callbackId}; returns the answer it hears. */
    public String post(String action, String params, String callbackId) {
        send(action, params, callbackId);
        return answer(callbackId);
    }

    /** What the page last heard once it heard the answer to callbackId, waiting up to 10 s for background work. */
    public String answer(String callbackId) {
        String heard = heard();
        for (long end = System.currentTimeMillis() + 10000; (heard == null || !heard.contains("\"callbackId\":\"" + callbackId + "\""))
                && System.currentTimeMillis() < end; heard = heard()) {
            LockSupport.parkNanos(5_000_000);
        }
        return heard;
    }

    /** The last script the app ran in the page, once the main thread is idle. */
    public String heard() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    /** The next activity the app started. */
    public Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }
}

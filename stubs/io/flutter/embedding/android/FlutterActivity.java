/*
 * Stand-in for the Flutter embedding's FlutterActivity. It creates an engine, lets the
 * subclass configure it during onCreate, and tells Dart the initial route given by the
 * intent's "route" extra. There is no Dart VM: the host program plays Dart on the engine's
 * messenger.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

public class FlutterActivity extends Activity {
    public static final String EXTRA_INITIAL_ROUTE = "route";

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
        setContentView(new View(this));
        String route = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_INITIAL_ROUTE);
        if (route != null) {
            flutterEngine.getDartExecutor().send("flutter/navigation",
                    StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("setInitialRoute", route)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flutterEngine.destroy();
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public Activity getActivity() {
        return this;
    }
}

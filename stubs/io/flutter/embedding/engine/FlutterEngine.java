/* Stand-in for the Flutter engine: it holds the Dart executor whose messenger carries the channels. */
package io.flutter.embedding.engine;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private static final List<FlutterEngine> running = new ArrayList<>();

    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
        running.add(this);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public void destroy() {
        running.remove(this);
    }

    /** The engine started last and not yet destroyed, or null. */
    public static FlutterEngine latest() {
        return running.isEmpty() ? null : running.get(running.size() - 1);
    }
}

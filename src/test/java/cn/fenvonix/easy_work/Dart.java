package cn.fenvonix.easy_work;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

/** Plays Dart on a Flutter screen's messenger, as the host does. */
public final class Dart {
    private static final StandardMethodCodec CODEC = StandardMethodCodec.INSTANCE;

    /** What the app sent to Dart, as "channel text". */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** Every reply envelope in order, also those that come after call returned. */
    public final List<List<Object>> replies = new CopyOnWriteArrayList<>();
    private final DartExecutor executor;

    public Dart(FlutterActivity activity) {
        executor = activity.getFlutterEngine().getDartExecutor();
        DartExecutor.setDartListener((channel, message) -> received.add(channel + " " + text(message)));
    }

    /** The reply envelope ([value] or [code, message, details]), empty for not implemented, null for no reply. */
    public List<Object> call(String channel, String method, Object arguments) {
        return call(channel, method, arguments, 0);
    }

    /** As above, waiting up to millis for a reply that work on another thread sends later. */
    public List<Object> call(String channel, String method, Object arguments, long millis) {
        List<List<Object>> reply = new CopyOnWriteArrayList<>();
        executor.handleMessageFromDart(channel, CODEC.encodeMethodCall(new MethodCall(method, arguments)),
                message -> {
                    reply.add(message == null ? Collections.emptyList() : CODEC.decodeEnvelope(message));
                    replies.add(reply.get(reply.size() - 1));
                });
        long end = System.currentTimeMillis() + millis;
        shadowOf(Looper.getMainLooper()).idle();
        while (reply.isEmpty() && System.currentTimeMillis() < end) {
            LockSupport.parkNanos(5_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply.isEmpty() ? null : reply.get(0);
    }

    private static String text(ByteBuffer message) {
        if (message == null) {
            return "end";
        }
        try {
            MethodCall call = CODEC.decodeMethodCall(message);
            return call.method + " " + StandardMethodCodec.toJsonText(call.arguments);
        } catch (IllegalArgumentException notACall) {
            return StandardMethodCodec.toJsonText(CODEC.decodeEnvelope(message).get(0));
        }
    }
}

/*
 * Stand-in for the Flutter engine's Dart executor and messenger. It keeps the handler the app
 * registers for each channel name, hands Dart's messages to them, and gives what the app sends
 * to Dart to the listener that plays Dart (the host program).
 */
package io.flutter.embedding.engine.dart;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
    /** What Dart receives from the app. */
    public interface DartListener {
        void onMessage(String channel, ByteBuffer message);
    }

    private static DartListener dartListener;

    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

    public static void setDartListener(DartListener listener) {
        dartListener = listener;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        if (dartListener != null) {
            dartListener.onMessage(channel, message);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Dart sends a message on a channel; with no handler the reply is empty (not implemented). */
    public void handleMessageFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }
}

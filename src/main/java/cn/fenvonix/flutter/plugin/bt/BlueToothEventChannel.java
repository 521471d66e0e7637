/*
 * Wraps a Flutter event channel that pushes Bluetooth updates, either strings or maps, to Dart.
 * Listening state is reported to an IBtCallback. onListen stores the sink and signals true, and
 * onCancel signals false and drops the sink. While no sink is held, sendEvent encodes the value
 * itself and posts it straight onto the messenger under the channel name.
 */
package cn.fenvonix.flutter.plugin.bt;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.util.Map;

public class BlueToothEventChannel implements EventChannel.StreamHandler {
    private BinaryMessenger messenger;
    private static final String EVENT_CHANNEL_NAME = "plugins.cn.rainbow/blueTooth";
    private EventChannel.EventSink eventSink;
    private IBtCallback callback;

    private static final String TAG = "BlueToothEventChannel";

    public BlueToothEventChannel(BinaryMessenger messenger, IBtCallback callback) {
        this.messenger = messenger;
        // The channel is bound in the constructor, so creating another instance on the same
        // messenger and name replaces this stream handler.
        EventChannel eventChannel = new EventChannel(messenger, EVENT_CHANNEL_NAME);
        eventChannel.setStreamHandler(this);
        this.callback = callback;
    }

    public static BlueToothEventChannel create(BinaryMessenger messenger, IBtCallback callback) {
        return new BlueToothEventChannel(messenger, callback);
    }

    public void sendEvent(String content) {
        if (eventSink != null) {
            eventSink.success(content);
        } else {
            // Used when Dart has not subscribed: the value is wrapped in a standard-codec success
            // envelope and sent directly, bypassing the event sink.
            messenger.send(EVENT_CHANNEL_NAME, StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(content));
        }
    }

    public void sendEvent(Map content) {
        if (eventSink != null) {
            eventSink.success(content);
        } else {
            messenger.send(EVENT_CHANNEL_NAME, StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(content));
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;
        if (callback != null) {
            callback.onState(true);
        }
    }

    @Override
    public void onCancel(Object arguments) {
        if (callback != null) {
            callback.onState(false);
        }
        this.eventSink = null;
    }
}

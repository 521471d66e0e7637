/*
 * Bridges progress strings to Dart over an EventChannel. Construction registers this object as the
 * channel's stream handler. onListen stores the sink and onCancel clears it, and sendEvent
 * delivers through the sink while Dart is listening.
 */
package cn.fenvonix.flutter.plugin.download;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.StandardMethodCodec;

public class ProgressEventChannel implements EventChannel.StreamHandler {

    private static final String TAG = "ProgressEventChannel";
    private static final String EVENT_CHANNEL_NAME = "plugins.cn.rainbow/progress";
    private EventChannel eventChannel;
    private EventChannel.EventSink eventSink;
    private BinaryMessenger messenger;

    public ProgressEventChannel(BinaryMessenger messenger) {
        this.eventChannel = new EventChannel(messenger, EVENT_CHANNEL_NAME);
        this.eventChannel.setStreamHandler(this);
        this.messenger = messenger;
    }

    public static ProgressEventChannel create(BinaryMessenger messenger){
        return new ProgressEventChannel(messenger);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;

    }

    @Override
    public void onCancel(Object arguments) {
        this.eventSink = null;
    }

    public void sendEvent(String progress) {
        if (eventSink != null) {
            eventSink.success(progress);
        } else {
            // With no listener, the progress is encoded as a StandardMethodCodec success envelope
            // and sent directly on the channel name, the same format an EventSink produces.
            messenger.send(EVENT_CHANNEL_NAME, StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(progress));
        }
    }
}

/*
 * Bridges scan-gun codes to Flutter over a named event channel. It registers itself as that
 * channel's stream handler. While a Dart listener is attached, it keeps the listener's sink and
 * pushes each code to it. With no listener, it still posts the code over the messenger on the same
 * channel name.
 */
package cn.fenvonix.flutter.plugin.scangun;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.StandardMethodCodec;

public class ScanGunEventChannel  implements EventChannel.StreamHandler {
  private static final String TAG = "ScanGunEventChannel";
  private static final String EVENT_CHANNEL_NAME = "plugins.cn.rainbow/scangun";
  private EventChannel.EventSink eventSink;
  private BinaryMessenger messenger;

  public ScanGunEventChannel(BinaryMessenger messenger) {
    EventChannel eventChannel = new EventChannel(messenger, EVENT_CHANNEL_NAME);
    eventChannel.setStreamHandler(this);
    this.messenger = messenger;
  }

  public static ScanGunEventChannel create(BinaryMessenger messenger) {
    return new ScanGunEventChannel(messenger);
  }

  public void sendEvent(String code) {
    if(eventSink != null) {
      eventSink.success(code);
    }else {
      // With no active sink, the code is wrapped as a standard success envelope and sent raw on
      // the channel name, which is the same format a sink would produce.
      messenger.send(EVENT_CHANNEL_NAME, StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(code));
    }
  }

  @Override
  public void onListen(Object arguments, EventChannel.EventSink events) {
    // Dart side started listening; later sendEvent calls go through this sink.
    eventSink = events;
  }

  @Override
  public void onCancel(Object arguments) {
    // Clearing the sink switches sendEvent back to the direct messenger path.
    eventSink = null;
  }
}

// Stand-in for the Flutter embedding's DartExecutor (the Flutter engine is a host, not served):
// an in-memory BinaryMessenger that hands a channel's message to the handler set on that channel
// and the handler's reply back to the sender, in either direction (host APIs and Flutter APIs).
// A message on a channel that has no handler is answered with null, as Flutter does.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
  private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();

  public BinaryMessenger getBinaryMessenger() {
    return this;
  }

  @Override
  public void send(String channel, ByteBuffer message) {
    send(channel, message, null);
  }

  @Override
  public void send(String channel, ByteBuffer message, BinaryReply callback) {
    BinaryMessageHandler handler = handlers.get(channel);
    if (handler == null) {
      if (callback != null) {
        callback.reply(null);
      }
      return;
    }
    handler.onMessage(
        message,
        reply -> {
          if (callback != null) {
            callback.reply(reply);
          }
        });
  }

  @Override
  public void setMessageHandler(String channel, BinaryMessageHandler handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }
}

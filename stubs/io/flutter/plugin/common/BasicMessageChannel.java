// Stand-in for the Flutter embedding's BasicMessageChannel (the Flutter engine is a host, not
// served): encodes with its codec and sends through the messenger, both ways.
package io.flutter.plugin.common;

public final class BasicMessageChannel<T> {
  private final BinaryMessenger messenger;
  private final String name;
  private final MessageCodec<T> codec;

  public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
    this.messenger = messenger;
    this.name = name;
    this.codec = codec;
  }

  public void send(T message) {
    send(message, null);
  }

  public void send(T message, Reply<T> callback) {
    messenger.send(
        name,
        codec.encodeMessage(message),
        callback == null ? null : reply -> callback.reply(codec.decodeMessage(reply)));
  }

  public void setMessageHandler(MessageHandler<T> handler) {
    if (handler == null) {
      messenger.setMessageHandler(name, null);
      return;
    }
    messenger.setMessageHandler(
        name,
        (message, reply) ->
            handler.onMessage(
                codec.decodeMessage(message), value -> reply.reply(codec.encodeMessage(value))));
  }

  public interface MessageHandler<T> {
    void onMessage(T message, Reply<T> reply);
  }

  public interface Reply<T> {
    void reply(T reply);
  }
}

// Pigeon-style messages between the Flutter side and this host: the host APIs that Dart calls
// and the Flutter API that the host calls, each method on its own channel
// dev.flutter.pigeon.congress.<Api>.<method>.
package tech.evmeto.congress;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Messages {
  /**
   * Both register and AppFlutterApi.send build channel names from this prefix, so changing it
   * moves every host handler and every outgoing call of this class to new channel names at once.
   */
  static final String CHANNEL_PREFIX = "dev.flutter.pigeon.congress.";

  /** Error class for passing custom error details to Flutter via a thrown PlatformException. */
  public static class FlutterError extends RuntimeException {

    /** The error code. */
    public final String code;

    /** The error details. Must be a datatype supported by the api codec. */
    public final Object details;

    /**
     * code travels as element 0 of the error reply, the message (readable through getMessage) as
     * element 1 and details as element 2; see wrapError.
     */
    public FlutterError(@NonNull String code, @Nullable String message, @Nullable Object details) {
      super(message);
      this.code = code;
      this.details = details;
    }
  }

  @NonNull
  protected static ArrayList<Object> wrapError(@NonNull Throwable exception) {
    ArrayList<Object> errorList = new ArrayList<>(3);
    if (exception instanceof FlutterError) {
      FlutterError error = (FlutterError) exception;
      errorList.add(error.code);
      errorList.add(error.getMessage());
      errorList.add(error.details);
    } else {
      // For any other throwable the code is toString() and the message the simple class name; for
      // example new IllegalStateException("x") gives code "java.lang.IllegalStateException: x" and
      // message "IllegalStateException".
      errorList.add(exception.toString());
      errorList.add(exception.getClass().getSimpleName());
      errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + android.util.Log.getStackTraceString(exception));
    }
    return errorList;
  }

  @NonNull
  protected static FlutterError createConnectionError(@NonNull String channelName) {
    // Reported by AppFlutterApi.send when the reply is not a List at all, for example null;
    // details is an empty string so the third slot is not null.
    return new FlutterError("channel-error", "Unable to establish connection on channel: \"" + channelName + "\".", "");
  }

  /**
   * index is the wire value, written by PigeonCodec and read back through values()[index], so each
   * index must equal the constant's declaration position starting at 0; reordering constants would
   * decode to the wrong one.
   */
  public enum LaunchSceneType {
    DESKTOP(0),
    URL(1),
    PUSH(2);

    final int index;

    LaunchSceneType(final int index) {
      this.index = index;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class LaunchInfo {
    private @NonNull LaunchSceneType sceneType = LaunchSceneType.DESKTOP;

    public @NonNull LaunchSceneType getSceneType() {
      return sceneType;
    }

    public void setSceneType(@NonNull LaunchSceneType setterArg) {
      // @NonNull is not enforced at run time, so this check is what rejects null; fromList goes
      // through these setters, so a null element in an incoming list throws here.
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"sceneType\" is null.");
      }
      this.sceneType = setterArg;
    }

    private @NonNull String detail = "";

    public @NonNull String getDetail() {
      return detail;
    }

    public void setDetail(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"detail\" is null.");
      }
      this.detail = setterArg;
    }

    @NonNull
    ArrayList<Object> toList() {
      // The list order is the wire format: sceneType at 0, detail at 1, matching fromList. The
      // enum is stored as itself, so the codec nests it under its own tag.
      ArrayList<Object> toListResult = new ArrayList<>(2);
      toListResult.add(sceneType);
      toListResult.add(detail);
      return toListResult;
    }

    static @NonNull LaunchInfo fromList(@NonNull List<Object> pigeonVar_list) {
      LaunchInfo pigeonResult = new LaunchInfo();
      // A list shorter than two elements throws IndexOutOfBoundsException, and an element of the
      // wrong type throws ClassCastException.
      pigeonResult.setSceneType((LaunchSceneType) pigeonVar_list.get(0));
      pigeonResult.setDetail((String) pigeonVar_list.get(1));
      return pigeonResult;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages (the iOS CAID argument, empty on Android). */
  public static final class IosCaid {
    @NonNull
    ArrayList<Object> toList() {
      return new ArrayList<>(0);
    }

    static @NonNull IosCaid fromList(@NonNull List<Object> pigeonVar_list) {
      return new IosCaid();
    }
  }

  /**
   * Adds this file's three types to the standard codec under tags 129, 130 and 131; every other
   * value, including the lists inside payloads, uses the standard encoding.
   */
  private static class PigeonCodec extends StandardMessageCodec {
    public static final PigeonCodec INSTANCE = new PigeonCodec();

    private PigeonCodec() {}

    @Override
    @SuppressWarnings("unchecked")
    protected Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      switch (type) {
        case (byte) 129:
          {
            Object value = readValue(buffer);
            // The payload is the enum index as a number: 2 decodes to PUSH, null stays null, and
            // an index outside 0..2 throws ArrayIndexOutOfBoundsException.
            return value == null ? null : LaunchSceneType.values()[((Number) value).intValue()];
          }
        case (byte) 130:
          return LaunchInfo.fromList((List<Object>) readValue(buffer));
        case (byte) 131:
          return IosCaid.fromList((List<Object>) readValue(buffer));
        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    protected void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
      if (value instanceof LaunchSceneType) {
        // The tag byte goes first, then the payload through writeValue again, so nested values use
        // these same rules: a LaunchInfo is tag 130 and a list whose first element is tag 129 and
        // the index.
        stream.write(129);
        writeValue(stream, ((LaunchSceneType) value).index);
      } else if (value instanceof LaunchInfo) {
        stream.write(130);
        writeValue(stream, ((LaunchInfo) value).toList());
      } else if (value instanceof IosCaid) {
        stream.write(131);
        writeValue(stream, ((IosCaid) value).toList());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  /** Asynchronous error handling return type for non-nullable API method returns. */
  public interface Result<T> {
    /** Success case callback method for handling returns. */
    void success(@NonNull T result);

    /** Failure case callback method for handling errors. */
    void error(@NonNull Throwable error);
  }

  /** Asynchronous error handling return type for void API method returns. */
  public interface VoidResult {
    /** Success case callback method for handling returns. */
    void success();

    /** Failure case callback method for handling errors. */
    void error(@NonNull Throwable error);
  }

  /** A handler for one method: reads the arguments, calls the api, and replies. */
  private interface Call {
    /**
     * run may reply at once or later, as the Result-based methods do through replyResult; anything
     * it throws before returning is turned into an error reply by register.
     */
    void run(@NonNull List<Object> args, @NonNull BasicMessageChannel.Reply<Object> reply);
  }

  /** A synchronous method body; its return value is the reply. */
  private interface SyncCall {
    /**
     * The returned value becomes the one element of the success reply; methods with no result
     * return null, which is sent as a list holding null.
     */
    Object run(@NonNull List<Object> args);
  }

  /**
   * A null call clears the handler on that channel, which is how every setUp with a null api
   * unregisters its methods.
   */
  private static void register(
      @NonNull BinaryMessenger binaryMessenger, @NonNull String api, @NonNull String method, @Nullable Call call) {
    BasicMessageChannel<Object> channel =
        new BasicMessageChannel<>(binaryMessenger, CHANNEL_PREFIX + api + "." + method, getCodec());
    if (call == null) {
      channel.setMessageHandler(null);
      return;
    }
    channel.setMessageHandler(
        (message, reply) -> {
          @SuppressWarnings("unchecked")
          List<Object> args = message == null ? Collections.emptyList() : (List<Object>) message;
          try {
            call.run(args, reply);
          } catch (Throwable exception) {
            reply.reply(wrapError(exception));
          }
        });
  }

  private static void registerSync(
      @NonNull BinaryMessenger binaryMessenger, @NonNull String api, @NonNull String method, @Nullable Object impl, @NonNull SyncCall call) {
    // impl is only tested for null; the SyncCall lambda captures the api itself. With impl null
    // the lambda is never registered, which is why setUp lambdas call api without a null check.
    register(binaryMessenger, api, method, impl == null ? null : (args, reply) -> {
      ArrayList<Object> wrapped = new ArrayList<>();
      wrapped.add(call.run(args));
      reply.reply(wrapped);
    });
  }

  private static <T> Result<T> replyResult(@NonNull BasicMessageChannel.Reply<Object> reply) {
    // Adapts a channel reply to a Result: the api chooses when to call success or error, and each
    // wraps its value the same way the synchronous path does.
    return new Result<T>() {
      public void success(T result) {
        ArrayList<Object> wrapped = new ArrayList<>();
        wrapped.add(result);
        reply.reply(wrapped);
      }

      public void error(Throwable error) {
        reply.reply(wrapError(error));
      }
    };
  }

  /** The codec used by the APIs of this file. */
  public static @NonNull MessageCodec<Object> getCodec() {
    return PigeonCodec.INSTANCE;
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface AppHostApi {

    @Nullable
    Boolean isAgreedPrivacy();

    void setAgreedPrivacy(@Nullable Boolean value);

    void setAppStoreReview(@Nullable Boolean value);

    void getLaunchInfo(@NonNull Result<LaunchInfo> result);

    @NonNull
    String getDeviceId();

    @NonNull
    String getIdfa();

    void getOaid(@NonNull Result<String> result);

    @NonNull
    String getAndroidImChannelId();

    void launchAppStoreDetail(@NonNull String channel);

    void launchQiandaoAppStoreDetail(@NonNull String channel);

    @NonNull
    IosCaid getIosCaidArg();

    @NonNull
    String getChannel();

    void sendNotification(@NonNull String title, @NonNull String text, @NonNull String type);

    void reportUserLogin(@NonNull String value, @NonNull String userId);

    void reportDouyinEvent(@NonNull String eventName, @NonNull Map<String, Object> properties);

    void requestReviewInApp();

    void onFlutterReady();

    void testNativeSentryCrash();

    /** Sets up an instance of `AppHostApi` to handle messages through the `binaryMessenger`. */
    @SuppressWarnings("unchecked")
    static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable AppHostApi api) {
      // One channel per interface method: those taking a Result reply asynchronously through
      // register and replyResult, the rest through registerSync. With api null every channel
      // listed here is cleared instead.
      String name = "AppHostApi";
      registerSync(binaryMessenger, name, "isAgreedPrivacy", api, args -> api.isAgreedPrivacy());
      registerSync(binaryMessenger, name, "setAgreedPrivacy", api, args -> {
        // Arguments are read by position in parameter order; this one may be null, as the
        // parameter is @Nullable, while a non-Boolean value throws ClassCastException.
        api.setAgreedPrivacy((Boolean) args.get(0));
        return null;
      });
      registerSync(binaryMessenger, name, "setAppStoreReview", api, args -> {
        api.setAppStoreReview((Boolean) args.get(0));
        return null;
      });
      // The reply is sent whenever the api calls success or error on the Result it receives.
      register(binaryMessenger, name, "getLaunchInfo", api == null ? null : (args, reply) -> api.getLaunchInfo(replyResult(reply)));
      registerSync(binaryMessenger, name, "getDeviceId", api, args -> api.getDeviceId());
      registerSync(binaryMessenger, name, "getIdfa", api, args -> api.getIdfa());
      register(binaryMessenger, name, "getOaid", api == null ? null : (args, reply) -> api.getOaid(replyResult(reply)));
      registerSync(binaryMessenger, name, "getAndroidImChannelId", api, args -> api.getAndroidImChannelId());
      registerSync(binaryMessenger, name, "launchAppStoreDetail", api, args -> {
        api.launchAppStoreDetail((String) args.get(0));
        return null;
      });
      registerSync(binaryMessenger, name, "launchQiandaoAppStoreDetail", api, args -> {
        api.launchQiandaoAppStoreDetail((String) args.get(0));
        return null;
      });
      registerSync(binaryMessenger, name, "getIosCaidArg", api, args -> api.getIosCaidArg());
      registerSync(binaryMessenger, name, "getChannel", api, args -> api.getChannel());
      registerSync(binaryMessenger, name, "sendNotification", api, args -> {
        api.sendNotification((String) args.get(0), (String) args.get(1), (String) args.get(2));
        return null;
      });
      registerSync(binaryMessenger, name, "reportUserLogin", api, args -> {
        api.reportUserLogin((String) args.get(0), (String) args.get(1));
        return null;
      });
      registerSync(binaryMessenger, name, "reportDouyinEvent", api, args -> {
        // Unchecked cast: the map is handed on as decoded, and neither its key nor its value types
        // are checked.
        api.reportDouyinEvent((String) args.get(0), (Map<String, Object>) args.get(1));
        return null;
      });
      registerSync(binaryMessenger, name, "requestReviewInApp", api, args -> {
        api.requestReviewInApp();
        return null;
      });
      registerSync(binaryMessenger, name, "onFlutterReady", api, args -> {
        api.onFlutterReady();
        return null;
      });
      registerSync(binaryMessenger, name, "testNativeSentryCrash", api, args -> {
        api.testNativeSentryCrash();
        return null;
      });
    }
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface HttpDnsHostApi {

    /** Resolves [host] to one of its IP addresses. */
    @NonNull
    String getIpByHost(@NonNull String host);

    /** Sets up an instance of `HttpDnsHostApi` to handle messages through the `binaryMessenger`. */
    static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable HttpDnsHostApi api) {
      // An exception thrown by getIpByHost, for example when a name cannot be resolved, is caught
      // in register and replied as an error list rather than a string.
      registerSync(binaryMessenger, "HttpDnsHostApi", "getIpByHost", api, args -> api.getIpByHost((String) args.get(0)));
    }
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface ShanyanHostApi {

    void initialize(@NonNull String appId, @NonNull Result<Boolean> result);

    void getPhoneInfo(@NonNull Result<String> result);

    void startAuth(@NonNull Result<String> result);

    /** Sets up an instance of `ShanyanHostApi` to handle messages through the `binaryMessenger`. */
    static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable ShanyanHostApi api) {
      String name = "ShanyanHostApi";
      register(binaryMessenger, name, "initialize", api == null ? null : (args, reply) -> api.initialize((String) args.get(0), replyResult(reply)));
      register(binaryMessenger, name, "getPhoneInfo", api == null ? null : (args, reply) -> api.getPhoneInfo(replyResult(reply)));
      register(binaryMessenger, name, "startAuth", api == null ? null : (args, reply) -> api.startAuth(replyResult(reply)));
    }
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface QiyuHostApi {

    void initialize(@NonNull String userId, @NonNull String userInfo);

    void pushChatPage(@NonNull String groupId);

    void clear();

    /** Sets up an instance of `QiyuHostApi` to handle messages through the `binaryMessenger`. */
    static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable QiyuHostApi api) {
      // Each method here replies with a null result as soon as the api call returns.
      String name = "QiyuHostApi";
      registerSync(binaryMessenger, name, "initialize", api, args -> {
        api.initialize((String) args.get(0), (String) args.get(1));
        return null;
      });
      registerSync(binaryMessenger, name, "pushChatPage", api, args -> {
        api.pushChatPage((String) args.get(0));
        return null;
      });
      registerSync(binaryMessenger, name, "clear", api, args -> {
        api.clear();
        return null;
      });
    }
  }

  /** Generated class from Pigeon that represents Flutter messages that can be called from Java. */
  public static class AppFlutterApi {
    private final @NonNull BinaryMessenger binaryMessenger;

    public AppFlutterApi(@NonNull BinaryMessenger argBinaryMessenger) {
      this.binaryMessenger = argBinaryMessenger;
    }

    public void setAppReviewNoLongerShow(@NonNull VoidResult result) {
      send("setAppReviewNoLongerShow", null, result);
    }

    public void onScreenCapture(@NonNull VoidResult result) {
      send("onScreenCapture", null, result);
    }

    public void flutterLog(@NonNull String tagArg, @NonNull String messageArg, @NonNull VoidResult result) {
      send("flutterLog", new ArrayList<>(Arrays.asList(tagArg, messageArg)), result);
    }

    private void send(@NonNull String method, @Nullable List<Object> args, @NonNull VoidResult result) {
      // A new channel object per call, named like the host channels but under AppFlutterApi; the
      // reply callback alone decides whether result succeeds or fails.
      final String channelName = CHANNEL_PREFIX + "AppFlutterApi." + method;
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, channelName, getCodec());
      channel.send(
          args,
          channelReply -> {
            // A List longer than one element is an error triple, any shorter List is success, and
            // anything else, such as null, becomes the channel-error naming this channel.
            if (channelReply instanceof List) {
              List<Object> listReply = (List<Object>) channelReply;
              if (listReply.size() > 1) {
                // Reads index 2, so an error reply must carry three elements; code and message are
                // cast to String, details passed on unchanged.
                result.error(new FlutterError((String) listReply.get(0), (String) listReply.get(1), listReply.get(2)));
              } else {
                result.success();
              }
            } else {
              result.error(createConnectionError(channelName));
            }
          });
    }
  }
}

// Pigeon-style messages of the native text editor: Dart calls NativeTextEditorHostApi.editText on
// the channel dev.flutter.pigeon.echo_post_template.NativeTextEditorHostApi.editText.
package tech.evmeto.echo_post_template.pigeon

import android.util.Log
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

private fun wrapResult(result: Any?): List<Any?> {
  return listOf(result)
}

private fun wrapError(exception: Throwable): List<Any?> {
  return if (exception is FlutterError) {
    listOf(exception.code, exception.message, exception.details)
  } else {
    listOf(
      exception.javaClass.simpleName,
      exception.toString(),
      "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
    )
  }
}

/**
 * Error class for passing custom error details to Flutter via a thrown PlatformException.
 * @property code The error code.
 * @property message The error message.
 * @property details The error details. Must be a datatype supported by the api codec.
 */
class FlutterError (
  val code: String,
  override val message: String? = null,
  val details: Any? = null
) : Throwable()

/** Generated class from Pigeon that represents data sent in messages. */
data class NativeTextEditRequestMessage (
  val mode: String? = null,
  val text: String? = null,
  val fontStyleId: String? = null,
  /** ARGB colour. */
  val textColor: Long? = null,
  val maxRenderWidth: Double? = null
) {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): NativeTextEditRequestMessage {
      val mode = pigeonVar_list[0] as String?
      val text = pigeonVar_list[1] as String?
      val fontStyleId = pigeonVar_list[2] as String?
      val textColor = (pigeonVar_list[3] as Number?)?.toLong()
      val maxRenderWidth = (pigeonVar_list[4] as Number?)?.toDouble()
      return NativeTextEditRequestMessage(mode, text, fontStyleId, textColor, maxRenderWidth)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      mode,
      text,
      fontStyleId,
      textColor,
      maxRenderWidth,
    )
  }
}

/** Generated class from Pigeon that represents data sent in messages. */
data class NativeTextEditResultMessage (
  val cancelled: Boolean,
  val text: String,
  val fontStyleId: String,
  /** ARGB colour. */
  val textColor: Long,
  val imagePath: String,
  val imageWidth: Double,
  val imageHeight: Double,
  val renderVersion: Long
) {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): NativeTextEditResultMessage {
      val cancelled = pigeonVar_list[0] as Boolean
      val text = pigeonVar_list[1] as String
      val fontStyleId = pigeonVar_list[2] as String
      val textColor = (pigeonVar_list[3] as Number).toLong()
      val imagePath = pigeonVar_list[4] as String
      val imageWidth = (pigeonVar_list[5] as Number).toDouble()
      val imageHeight = (pigeonVar_list[6] as Number).toDouble()
      val renderVersion = (pigeonVar_list[7] as Number).toLong()
      return NativeTextEditResultMessage(cancelled, text, fontStyleId, textColor, imagePath, imageWidth, imageHeight, renderVersion)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      cancelled,
      text,
      fontStyleId,
      textColor,
      imagePath,
      imageWidth,
      imageHeight,
      renderVersion,
    )
  }
}

private open class NativeTextEditorPigeonCodec : StandardMessageCodec() {
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    return when (type) {
      129.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          NativeTextEditRequestMessage.fromList(it)
        }
      }
      130.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          NativeTextEditResultMessage.fromList(it)
        }
      }
      else -> super.readValueOfType(type, buffer)
    }
  }
  override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
    when (value) {
      is NativeTextEditRequestMessage -> {
        stream.write(129)
        writeValue(stream, value.toList())
      }
      is NativeTextEditResultMessage -> {
        stream.write(130)
        writeValue(stream, value.toList())
      }
      else -> super.writeValue(stream, value)
    }
  }
}

/** Generated interface from Pigeon that represents a handler of messages from Flutter. */
interface NativeTextEditorHostApi {
  fun editText(request: NativeTextEditRequestMessage, callback: (Result<NativeTextEditResultMessage>) -> Unit)

  companion object {
    /** The codec used by NativeTextEditorHostApi. */
    val codec: MessageCodec<Any?> by lazy {
      NativeTextEditorPigeonCodec()
    }
    /** Sets up an instance of `NativeTextEditorHostApi` to handle messages through the `binaryMessenger`. */
    fun setUp(binaryMessenger: BinaryMessenger, api: NativeTextEditorHostApi?) {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.echo_post_template.NativeTextEditorHostApi.editText", codec)
      if (api != null) {
        channel.setMessageHandler { message, reply ->
          val args = message as List<Any?>
          val requestArg = args[0] as NativeTextEditRequestMessage
          api.editText(requestArg) { result: Result<NativeTextEditResultMessage> ->
            val error = result.exceptionOrNull()
            if (error != null) {
              reply.reply(wrapError(error))
            } else {
              val data = result.getOrNull()
              reply.reply(wrapResult(data))
            }
          }
        }
      } else {
        channel.setMessageHandler(null)
      }
    }
  }
}

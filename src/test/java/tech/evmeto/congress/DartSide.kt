package tech.evmeto.congress

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers

/**
 * Plays the Dart side of the Pigeon channels on MainActivity's own engine: calls host APIs and
 * answers the host's calls to Flutter, recording them.
 */
class DartSide(val controller: ActivityController<MainActivity>) {
    val activity: MainActivity get() = controller.get()
    val messenger: BinaryMessenger get() = activity.flutterEngine!!.dartExecutor.binaryMessenger
    val flutterCalls = mutableListOf<Pair<String, Any?>>()

    init {
        for (method in listOf("setAppReviewNoLongerShow", "onScreenCapture", "flutterLog")) {
            messenger.setMessageHandler("${PREFIX}AppFlutterApi.$method") { message, reply ->
                flutterCalls.add(method to Messages.getCodec().decodeMessage(message))
                reply.reply(Messages.getCodec().encodeMessage(listOf<Any?>()))
            }
        }
    }

    /** The reply of an AppHostApi-style call, or null while none has come; the looper is idled. */
    fun call(api: String, method: String, vararg args: Any?): List<*>? = callLater(api, method, *args).value

    fun callLater(api: String, method: String, vararg args: Any?): Reply =
        send("$PREFIX$api.$method", if (args.isEmpty()) null else args.toList(), Messages.getCodec())

    /** Sends [args] on [channel] and idles the looper; the reply lands in the holder once it comes. */
    fun send(channel: String, args: List<Any?>?, codec: MessageCodec<Any?>): Reply {
        val reply = Reply()
        messenger.send(channel, codec.encodeMessage(args)) { reply.value = codec.decodeMessage(it) as List<*>? }
        idle()
        return reply
    }

    class Reply {
        var value: List<*>? = null
    }

    companion object {
        const val PREFIX = "dev.flutter.pigeon.congress."

        /**
         * Starts MainActivity as Android would after the app: Robolectric creates manifest
         * providers only on demand, so lifecycle-process's provider is created first here, its
         * process-wide counters reset as in a new process (tests share one JVM).
         */
        fun start(intent: Intent? = null): DartSide {
            val owner = ProcessLifecycleOwner.get()
            for ((field, value) in listOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true)) {
                ReflectionHelpers.setField(owner, field, value)
            }
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "tech.evmeto.congress.lifecycle-process")
            return DartSide(Robolectric.buildActivity(MainActivity::class.java, intent).setup())
        }

        fun idle() = shadowOf(Looper.getMainLooper()).idle()
    }
}

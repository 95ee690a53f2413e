/*
 * Bridges the Android host and the Dart side. `initialize` registers four host API handlers on the
 * engine's binary messenger and stores one shared `AppFlutterApi` in the companion; the static
 * helpers send calls to Dart through it. Log forwarding waits on a deferred that
 * `markFlutterReady` completes. Because `initialize` replaces that deferred, logs are dropped
 * after each `initialize` until `markFlutterReady` runs again. The activity callbacks only add and
 * remove a new-intent listener that logs the intent.
 */
package tech.evmeto.congress

import android.util.Log
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.PluginRegistry
import kotlinx.coroutines.CompletableDeferred

class LinjieFlutterPlugin: FlutterPlugin, ActivityAware {

    private var activityPluginBinding: ActivityPluginBinding? = null

    /**
     * Returning false reports the intent as not handled, so it still reaches any other listener.
     */
    private val onNewIntent = PluginRegistry.NewIntentListener {
        Log.i("LinjieFlutterPlugin", "onNewIntent: $it")
        false
    }


    /**
     * Until this runs, `flutterApi` is null and every companion helper does nothing.
     */
    fun initialize(flutterEngine: FlutterEngine) {
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        // 重置flutterReadyDeferred
        flutterReadyDeferred = CompletableDeferred()
        Messages.AppHostApi.setUp(messenger, HostApiImpl())
        Messages.HttpDnsHostApi.setUp(messenger, HttpDnsApiImpl())
        Messages.ShanyanHostApi.setUp(messenger, ShanyanApiImpl())
        Messages.QiyuHostApi.setUp(messenger, QiyuApiImpl())

        // Overwrites the shared field, so the most recently initialized engine receives all later
        // forwarded calls.
        flutterApi = Messages.AppFlutterApi(messenger)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityPluginBinding = binding
        binding.addOnNewIntentListener(onNewIntent)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        Log.i("LinjieFlutterPlugin", "onDetachedFromActivityForConfigChanges")
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        Log.i("LinjieFlutterPlugin", "onReattachedToActivityForConfigChanges")
    }

    /**
     * The listener is removed before the reference is cleared; afterwards the old binding no
     * longer holds it.
     */
    override fun onDetachedFromActivity() {
        Log.i("LinjieFlutterPlugin", "onDetachedFromActivity")
        activityPluginBinding?.removeOnNewIntentListener(onNewIntent)
        activityPluginBinding = null
    }

    companion object {
        /**
         * Each helper calls through `?.`, so calls made before `initialize` are skipped without
         * error.
         */
        var flutterApi: Messages.AppFlutterApi? = null
        // Flutter 端 ready 之后才转发日志
        private var flutterReadyDeferred: CompletableDeferred<Unit> = CompletableDeferred()

        @JvmStatic
        fun setAppReviewNoLongerShow() {
            // The result callbacks ignore success and failure, so the call is fire-and-forget.
            flutterApi?.setAppReviewNoLongerShow(object : Messages.VoidResult {
                override fun success() {
                    // TODO: 可以记录日志
                }

                override fun error(error: Throwable) {
                }
            })
        }

        @JvmStatic
        fun onScreenCapture() {
            flutterApi?.onScreenCapture(object : Messages.VoidResult {
                override fun success() {
                    // TODO: 可以记录日志
                }

                override fun error(error: Throwable) {
                }
            })
        }
        @JvmStatic
        fun markFlutterReady() {
            // The guard makes repeated calls no-ops on an already completed deferred.
            if (!flutterReadyDeferred.isCompleted) {
                flutterReadyDeferred.complete(Unit)
            }
        }
        @JvmStatic
        fun flutterLog(tag: String, message: String) {
            // Messages sent before readiness are discarded, not queued, so early native logs never
            // reach Dart.
            if (!flutterReadyDeferred.isCompleted) {
                return
            }
            flutterApi?.flutterLog(tag, message, object : Messages.VoidResult {
                override fun success() {
                    // TODO: 可以记录日志
                }

                override fun error(error: Throwable) {
                    // A failed send is only logged locally and is not retried.
                    Log.w("LinjieFlutterPlugin", "flutterLog failed", error)
                }
            })
        }
    }

}

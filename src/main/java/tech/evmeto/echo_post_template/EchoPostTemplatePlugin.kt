/*
 * Bridges the Pigeon NativeTextEditorHostApi to a native TextEditActivity. editText packs the
 * request into Intent extras and launches the activity through an ActivityResultLauncher; when the
 * result comes back, it is parsed and handed to the stored callback. The launcher is registered on
 * the current activity's result registry whenever an activity binding arrives, and it is
 * unregistered when the binding goes away. Only one request may be in flight, tracked by
 * pendingResultCallback. Losing the activity completes that request as cancelled, so Flutter is
 * not left waiting.
 */
package tech.evmeto.echo_post_template

import android.app.Activity
import android.content.Intent
import android.graphics.Color

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

import tech.evmeto.echo_post_template.pigeon.FlutterError
import tech.evmeto.echo_post_template.pigeon.NativeTextEditRequestMessage
import tech.evmeto.echo_post_template.pigeon.NativeTextEditResultMessage
import tech.evmeto.echo_post_template.pigeon.NativeTextEditorHostApi

/** EchoPostTemplatePlugin
 *
 *  提供 NativeTextEditorHostApi 的 Pigeon 宿主实现，
 *  用于打开原生 TextEditActivity 并把编辑结果回传给 Flutter。
 */
class EchoPostTemplatePlugin: FlutterPlugin, ActivityAware, NativeTextEditorHostApi {
  private var activityBinding: ActivityPluginBinding? = null
  /**
   * Non-null only while a launch awaits its result; each path that completes the callback also
   * clears it, so every request is answered once.
   */
  private var pendingResultCallback: ((Result<NativeTextEditResultMessage>) -> Unit)? = null
  private var textEditLauncher: ActivityResultLauncher<Intent>? = null

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    NativeTextEditorHostApi.setUp(binding.binaryMessenger, this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    NativeTextEditorHostApi.setUp(binding.binaryMessenger, null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activityBinding = binding
    registerTextEditorLauncher(binding.activity)
  }

  override fun onDetachedFromActivityForConfigChanges() {
    detachFromActivityBinding()
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activityBinding = binding
    registerTextEditorLauncher(binding.activity)
  }

  override fun onDetachedFromActivity() {
    detachFromActivityBinding()
  }

  // ===== NativeTextEditorHostApi 方法实现 =====
  override fun editText(request: NativeTextEditRequestMessage, callback: (Result<NativeTextEditResultMessage>) -> Unit) {
    // Requests are rejected up front when no activity is attached or it is not a
    // ComponentActivity, because only a ComponentActivity has the result registry used below.
    val componentActivity = activityBinding?.activity as? ComponentActivity
      ?: return callback(
        Result.failure(FlutterError("NO_ACTIVITY", "Text editor requires a foreground ComponentActivity", null))
      )
    if (pendingResultCallback != null) {
      return callback(
        Result.failure(FlutterError("ALREADY_ACTIVE", "Text editor request is already running", null))
      )
    }
    // Retries registration lazily when the attach-time attempt produced no launcher.
    if (textEditLauncher == null) {
      registerTextEditorLauncher(componentActivity)
    }
    val launcher = textEditLauncher
      ?: return callback(
        Result.failure(FlutterError("NO_RESULT_LAUNCHER", "Failed to prepare ComponentActivity text editor launcher", null))
      )
    // Stored before launching so that a result delivered by the registry finds its callback.
    pendingResultCallback = callback
    val intent = Intent(componentActivity, TextEditActivity::class.java).apply {
      // Missing request fields fall back to defaults; the color default 0xFFFFFFFF converts to the
      // int -1, the same value as Color.WHITE.
      putExtra(TextEditActivity.EXTRA_MODE, request.mode ?: "add")
      putExtra(TextEditActivity.EXTRA_TEXT, request.text ?: "")
      putExtra(TextEditActivity.EXTRA_STYLE_ID, request.fontStyleId ?: "normalOutline")
      putExtra(TextEditActivity.EXTRA_TEXT_COLOR, (request.textColor ?: 0xFFFFFFFFL).toInt())
      putExtra(TextEditActivity.EXTRA_MAX_RENDER_WIDTH, request.maxRenderWidth ?: 360.0)
    }
    try {
      launcher.launch(intent)
    } catch (error: Throwable) {
      // Clears the slot so that a failed launch does not block later requests with ALREADY_ACTIVE.
      pendingResultCallback = null
      callback(
        Result.failure(FlutterError("LAUNCH_FAILED", error.message, null))
      )
    }
  }

  private fun detachFromActivityBinding() {
    unregisterTextEditorLauncher()
    activityBinding = null
    // Runs after unregistering, so the launcher can no longer deliver a result to this same
    // callback.
    pendingResultCallback?.invoke(Result.success(cancelledResult()))
    pendingResultCallback = null
  }

  private fun registerTextEditorLauncher(activity: Activity) {
    // Drops any earlier launcher first, so reattaching never leaves an old registration behind.
    unregisterTextEditorLauncher()
    val componentActivity = activity as? ComponentActivity ?: return
    // The key includes this instance's hashCode, so separate plugin instances on the same activity
    // get distinct entries. Registering without a lifecycle owner keeps the entry until unregister
    // is called.
    textEditLauncher = componentActivity.activityResultRegistry.register(
      "echo_post_template/native_text_editor_${hashCode()}",
      ActivityResultContracts.StartActivityForResult()
    ) { result ->
      handleTextEditResult(result.resultCode, result.data)
    }
  }

  private fun unregisterTextEditorLauncher() {
    textEditLauncher?.unregister()
    textEditLauncher = null
  }

  private fun handleTextEditResult(resultCode: Int, data: Intent?) {
    val callback = pendingResultCallback ?: return
    pendingResultCallback = null

    if (resultCode != Activity.RESULT_OK || data == null) {
      callback(Result.success(cancelledResult()))
      return
    }

    // A missing flag defaults to true, so the result counts as cancelled unless TextEditActivity
    // explicitly reports otherwise.
    val cancelled = data.getBooleanExtra(TextEditActivity.EXTRA_CANCELLED, true)
    if (cancelled) {
      callback(Result.success(cancelledResult()))
      return
    }

    val message = NativeTextEditResultMessage(
      cancelled = false,
      text = data.getStringExtra(TextEditActivity.EXTRA_RESULT_TEXT) ?: "",
      fontStyleId = data.getStringExtra(TextEditActivity.EXTRA_RESULT_STYLE_ID) ?: "",
      textColor = data.getIntExtra(TextEditActivity.EXTRA_RESULT_TEXT_COLOR, Color.WHITE).toLong(),
      imagePath = data.getStringExtra(TextEditActivity.EXTRA_RESULT_IMAGE_PATH) ?: "",
      imageWidth = data.getDoubleExtra(TextEditActivity.EXTRA_RESULT_IMAGE_WIDTH, 0.0),
      imageHeight = data.getDoubleExtra(TextEditActivity.EXTRA_RESULT_IMAGE_HEIGHT, 0.0),
      renderVersion = data.getIntExtra(TextEditActivity.EXTRA_RESULT_RENDER_VERSION, 1).toLong(),
    )
    callback(Result.success(message))
  }

  /**
   * Sent on every cancel path; its style id and color match the defaults that editText puts into a
   * request.
   */
  private fun cancelledResult(): NativeTextEditResultMessage =
    NativeTextEditResultMessage(
      cancelled = true,
      text = "",
      fontStyleId = "normalOutline",
      textColor = 0xFFFFFFFF,
      imagePath = "",
      imageWidth = 0.0,
      imageHeight = 0.0,
      renderVersion = 1,
    )
}

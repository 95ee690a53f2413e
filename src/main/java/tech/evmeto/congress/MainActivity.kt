/*
 * Hosts the Flutter UI. On a fresh create it classifies how the app was opened into the shared
 * `launchInfo`: link intents win over push notification extras, and anything else counts as a
 * desktop launch. It also lets layout use the short-edge display cutout, shows the system bars,
 * and wires a new plugin into every engine it configures. The companion fields are process-wide
 * and are set in `onCreate`.
 */
package tech.evmeto.congress

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import kotlin.jvm.JvmStatic
import tech.evmeto.congress.jpush.JpushUtil
import tech.evmeto.congress.link.LinkUtil

class MainActivity : FlutterFragmentActivity() {
    companion object {
        @JvmStatic
        lateinit var instance: MainActivity
        /**
         * Becomes true once the first `onCreate` finishes and is not reset in this code.
         */
        var initialized = false
        /**
         * Starts as a desktop launch with empty detail, so anything reading it before `onCreate`
         * sees a desktop launch.
         */
        val launchInfo = Messages.LaunchInfo()
            .apply {
                sceneType = Messages.LaunchSceneType.DESKTOP
                detail = ""
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaced by each new activity instance, so it holds the most recently created one.
        instance = this

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attrs = window.attributes
            // android P上启用刘海区域
            attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attrs
        }

        // False shows both the status bar and the navigation bar.
        setFullScreen(window, false)

        val notificationExtras = JpushUtil.getInstance().getNotificationExtras(intent)
        val linkData = LinkUtil.getInstance().getLinkData(intent)
        // A non-null state means the activity is being recreated (for example, on rotation), so
        // the original launch classification is kept.
        if (savedInstanceState == null) {
            // Reset first so a later fresh create in the same process does not inherit a previous
            // URL or PUSH result.
            launchInfo.sceneType = Messages.LaunchSceneType.DESKTOP
            launchInfo.detail = ""
            // The link check runs first. For example, an intent that is a link and also carries
            // notification extras is reported as URL, with `linkData` as its detail.
            if (LinkUtil.getInstance().isLinjieUrl(intent) || LinkUtil.getInstance().isLinjieDeeplink(intent)) {
                launchInfo.sceneType = Messages.LaunchSceneType.URL
                launchInfo.detail = linkData.toString()
            } else if (!TextUtils.isEmpty(notificationExtras)) {
                launchInfo.sceneType = Messages.LaunchSceneType.PUSH
                launchInfo.detail = notificationExtras
            }
            Log.i("MainActivity", "launchInfo sceneType  = ${launchInfo.sceneType.name}, launchInfo.detail = ${launchInfo.detail}")
        }
        initialized = true
    }

    /**
     * Only calls super, so intents arriving after launch never update `launchInfo`.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    /**
     * On R and later, the insets change is posted to the decor view and runs on a later main-loop
     * pass. Earlier versions toggle `FLAG_FULLSCREEN` directly.
     */
    private fun setFullScreen(window: Window, value: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.decorView.post(Runnable {
                if (value) {
                    window.insetsController?.hide(WindowInsets.Type.statusBars())
                    window.insetsController?.hide(WindowInsets.Type.navigationBars())
                } else {
                    window.insetsController?.show(WindowInsets.Type.statusBars())
                    window.insetsController?.show(WindowInsets.Type.navigationBars())
                }
            })
            return
        }
        if (value) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    @Suppress("DEPRECATION")
    private fun getFullScreen(window: Window): Boolean {
        return (window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // A new plugin is created for each configured engine, and its `initialize` replaces the
        // shared `flutterApi` and the readiness deferred.
        LinjieFlutterPlugin().initialize(flutterEngine)
    }
}

package tech.evmeto.archaman.hook

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.util.Log

/**
 * App-wide hooks: the uncaught-exception handler, and a step that activities run before their
 * own onCreate.
 */
object Hooker {
    private const val TAG = "Hooker"

    /** Installs the handler as the default for every thread. */
    @JvmStatic
    fun setUncaughtExceptionHandler(handler: Thread.UncaughtExceptionHandler) {
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }

    /**
     * Android 8.0 throws "Only fullscreen opaque activities can request orientation" for a
     * translucent activity with a fixed orientation, so before such an activity is created its
     * orientation is left unspecified.
     */
    @JvmStatic
    fun insertActivityOnBeforeCreate(activity: Activity) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) return
        runCatching {
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            (field.get(activity) as ActivityInfo).screenOrientation =
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }.onFailure { Log.w(TAG, "insertActivityOnBeforeCreate", it) }
    }
}

/*
 * Groups small platform helpers: the distribution channel name, a check and a shortcut for the
 * app's notification bubble setting, and two Intent extensions that each add a fixed pair of
 * launch flags.
 */
package tech.evmeto.congress

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings

import com.tencent.vasdolly.helper.ChannelReaderUtil

object Utils {
    private const val TAG = "Utils"
    /**
     * Read again on every access. A missing or blank channel falls back to "congress".
     */
    val channel
        get() = (ChannelReaderUtil.getChannel(MainApplication.get()) ?: "")
            .ifBlank { "congress" }

    fun notificationBubbleEnable(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < 29) return true

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // API 31 and later ask whether bubbles are enabled, and 29 and 30 ask whether they are
        // allowed. Older releases already returned true above.
        return if (Build.VERSION.SDK_INT >= 31) {
            notificationManager.areBubblesEnabled()
        } else {
            notificationManager.areBubblesAllowed()
        }
    }

    fun startBubbleSetting() {
        if (Build.VERSION.SDK_INT >= 29) {
            Intent().apply {
                action = Settings.ACTION_APP_NOTIFICATION_BUBBLE_SETTINGS
                putExtra(
                    Settings.EXTRA_APP_PACKAGE,
                    MainApplication.get().applicationInfo.packageName
                )
                // The launch goes through the application context, which has no task of its own,
                // so the intent needs FLAG_ACTIVITY_NEW_TASK.
                MainApplication.get().applicationContext.startActivity(this@apply.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }
}

fun Intent.singleTask(): Intent {
    return this
        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
}

/**
 * Starts the activity in a fresh task and clears any existing task first.
 */
fun Intent.newTask(): Intent {
    return this
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
}

package tech.evmeto.congress.ad

import android.content.Context
import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig
import org.json.JSONObject

/**
 * Reports the user's login and the app's events to the Douyin (Ocean Engine) ad SDK, which is
 * started after privacy consent.
 */
object DouyinAdReleaseManager {
    private const val APP_ID = "DOUYIN_APP_ID"

    fun initialize(context: Context, channel: String) {
        AppLog.init(context.applicationContext, InitConfig(APP_ID, channel))
    }

    /** [value] is how the user logged in; [userId] becomes the SDK's user id. */
    fun reportUserLogin(value: String, userId: String) {
        AppLog.setUserUniqueID(userId)
        AppLog.onEventV3("login", JSONObject().put("method", value))
    }

    fun reportEvent(eventName: String, properties: Map<String, Any>) {
        AppLog.onEventV3(eventName, JSONObject(properties))
    }
}

package tech.evmeto.congress.ad

import android.content.Context
import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig
import org.json.JSONObject

/**
 * Reports the user's login and the app's events to the Douyin (Ocean Engine) ad SDK. The SDK is
 * started after privacy consent; reports made before that are dropped.
 */
object DouyinAdReleaseManager {
    private const val APP_ID = "DOUYIN_APP_ID"

    @Volatile
    private var initialized = false

    fun initialize(context: Context, channel: String) {
        AppLog.init(context.applicationContext, InitConfig(APP_ID, channel))
        initialized = true
    }

    /** [value] is how the user logged in; [userId] becomes the SDK's user id. */
    fun reportUserLogin(value: String, userId: String) {
        if (!initialized) return
        AppLog.setUserUniqueID(userId)
        AppLog.onEventV3("login", JSONObject().put("method", value))
    }

    fun reportEvent(eventName: String, properties: Map<String, Any>) {
        if (!initialized) return
        AppLog.onEventV3(eventName, JSONObject(properties))
    }
}

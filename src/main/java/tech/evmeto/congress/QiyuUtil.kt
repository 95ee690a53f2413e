package tech.evmeto.congress

import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.SavePowerConfig
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFOptions
import com.qiyukf.unicorn.api.YSFUserInfo

/**
 * Customer-service chat (Qiyu): the SDK is set up with the signed-in user, opens the chat page
 * for a staff group, and forgets the user on clear.
 */
object QiyuUtil {
    private const val APP_KEY = "QIYU_APP_KEY"
    private const val TITLE = "客服"

    private var initialized = false

    private fun ensureInit() {
        if (initialized) return
        val app = MainApplication.get()
        val options = YSFOptions()
        options.savePowerConfig = SavePowerConfig().apply { customPush = true }
        initialized = Unicorn.init(app, APP_KEY, options, GlideImageLoader(app))
    }

    /** [userInfo] is the SDK's JSON array of the user's fields. */
    fun setUserInfo(userId: String, userInfo: String) {
        ensureInit()
        Unicorn.setUserInfo(YSFUserInfo().apply {
            this.userId = userId
            data = userInfo
        })
    }

    /** Opens the chat; a null [groupId] leaves the choice of group to the service. */
    fun openChatPage(groupId: Long?) {
        ensureInit()
        val source = ConsultSource(null, TITLE, null)
        if (groupId != null) {
            source.groupId = groupId
        }
        Unicorn.openServiceActivity(MainApplication.get(), TITLE, source)
    }

    fun clear() {
        Unicorn.logout()
    }
}

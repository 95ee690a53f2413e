/*
 * Forwards host API calls to QiyuUtil, turning the string group id into a Long for the chat page.
 */
package tech.evmeto.congress

import com.qiyukf.unicorn.api.SavePowerConfig

class QiyuApiImpl : Messages.QiyuHostApi {
    override fun initialize(userId: String, userInfo: String) {
        QiyuUtil.setUserInfo(userId, userInfo)
    }

    override fun pushChatPage(groupId: String) {
        // A non-numeric id such as "abc" passes null.
        QiyuUtil.openChatPage(groupId.toLongOrNull())
    }

    override fun clear() {
        val config = SavePowerConfig()
        config.deviceIdentifier = ""
        config.customPush = true // 使用自定义的push

        QiyuUtil.clear()
    }

    companion object {
        private const val TAG = "QiyuApiImpl"
    }

}

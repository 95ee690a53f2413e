/*
 * Exposes one multi-process MMKV store through typed getters and setters, so every process opening
 * the same ID shares these values. Each boolean property maps a fixed key to a value that reads as
 * false when the key is absent.
 */
package tech.evmeto.congress

import com.tencent.mmkv.MMKV

object MMKVUtil {
    /**
     * Opened on first access to the object; a null result throws during initialization, so every
     * later use of `MMKVUtil` fails too.
     */
    private val mmkvMulti = MMKV.mmkvWithID(MULTI, MMKV.MULTI_PROCESS_MODE) ?:
            throw RuntimeException("")

    private const val MULTI = "DefaultMultiProcess"
    fun decodeLong(key: String, defaultValue: Long = 0L) = mmkvMulti.decodeLong(key, defaultValue)
    fun encodeLong(key: String, value: Long = 0L): Boolean = mmkvMulti.encode(key, value)

    fun decodeBoolean(key: String, defaultValue: Boolean = false) = mmkvMulti.decodeBool(key, defaultValue)
    fun encodeBoolean(key: String, value: Boolean) = mmkvMulti.encode(key, value)


    private const val agreePrivacy = "isAgreePrivacy"
    var isAgreePrivacy: Boolean
        get() = mmkvMulti.decodeBool(agreePrivacy, false)
        set(value) {
            mmkvMulti.encode(agreePrivacy, value)
        }

    /**
     * The flag lives under this exact key, so a different key string would make every install read
     * false again.
     */
    private const val deleteUnusedNotificationChannel = "deleteUnusedNotificationChannelFlag5"
    var deleteUnusedNotificationChannelFlag: Boolean
        get() = mmkvMulti.decodeBool(deleteUnusedNotificationChannel, false)
        set(value) {
            mmkvMulti.encode(deleteUnusedNotificationChannel, value)
        }
}

/*
 * Detects Xiaomi, Vivo and Oppo-family phones from system properties and from Build brand or
 * manufacturer. Each check is widened by the build channel in Utils.channel. Properties are read
 * by running getprop in a new process on every call, with no caching.
 */
package tech.evmeto.congress

import android.os.Build
import android.text.TextUtils
import android.util.Log

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale

object OSUtil {
    private const val TAG = "OSUtil"

    /**
     * 判断手机是否是小米
     *
     * @return 是否是小米
     */
    fun isMiui(): Boolean {
        // Any non-empty value means MIUI; null or empty output counts as absent.
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))
    }

    fun isMiuiChannel(): Boolean {
        return isMiui() || Utils.channel == "xiaomi"
    }

    /**
     * 判断手机是否是vivo
     *
     * @return 是否是vivo
     */
    fun isOriginOs(): Boolean {
        // The property check is backed by a brand or manufacturer match, so Vivo and iQOO phones
        // match even without the property.
        return !TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version")) || isVivoDevice()
    }

    fun isVivoChannel(): Boolean {
        return isOriginOs() || Utils.channel == "vivo"
    }

    /**
     * 判断手机是否是oppo
     *
     * @return 是否是oppo
     */
    fun isColorOs(): Boolean {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom")) || isOppoDevice()
    }

    fun isOppoChannel(): Boolean {
        return isColorOs() || Utils.channel == "oppo"
    }

    private fun getSystemProperty(propName: String): String? {
        val line: String
        var input: BufferedReader? = null
        try {
            // Only the first output line is read. An IOException is logged and yields null.
            val p = Runtime.getRuntime().exec("getprop $propName")
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            line = input.readLine()
            input.close()
            return line
        } catch (ex: IOException) {
            Log.i(TAG, "Unable to read sysprop $propName", ex)
        } finally {
            if (input != null) {
                try {
                    input.close()
                } catch (e: IOException) {
                    Log.i(TAG, "Exception while closing InputStream", e)
                }
            }
        }
        return null
    }

    private const val HARMONY_OS = "harmony"
    private fun isVivoDevice(): Boolean {
        // Locale.ROOT keeps uppercasing independent of the device locale, such as Turkish dotted
        // i.
        val brand = Build.BRAND.uppercase(Locale.ROOT)
        val manufacturer = Build.MANUFACTURER.uppercase(Locale.ROOT)
        val brandMatch = brand == "VIVO" || brand == "IQOO"
        val manufacturerMatch = manufacturer == "VIVO" || manufacturer == "IQOO"
        return brandMatch || manufacturerMatch
    }

    private fun isOppoDevice(): Boolean {
        val brand = Build.BRAND.uppercase(Locale.ROOT)
        val manufacturer = Build.MANUFACTURER.uppercase(Locale.ROOT)
        // Oppo, OnePlus and Realme all count as the Oppo family, and a match on either brand or
        // manufacturer is enough.
        val brandMatch = brand == "OPPO" || brand == "ONEPLUS" || brand == "REALME"
        val manufacturerMatch =
            manufacturer == "OPPO" || manufacturer == "ONEPLUS" || manufacturer == "REALME"
        return brandMatch || manufacturerMatch
    }
}

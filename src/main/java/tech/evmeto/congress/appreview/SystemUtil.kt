/*
 * Exposes device and locale facts, read fresh from Build and Locale on each access, and maps the
 * device brand to a known Company.
 */
package tech.evmeto.congress.appreview

import android.os.Build

import java.util.Locale

object SystemUtil {
    val systemLanguage: String
        get() = Locale.getDefault().language

    val systemLanguageList: Array<out Locale>
        get() = Locale.getAvailableLocales()

    val systemVersion: String
        get() = Build.VERSION.RELEASE

    val systemModel: String
        get() = Build.MODEL

    val deviceBrand: String
        get() = Build.BRAND

    val deviceCompany: Company?
        get() {
            // Matches Build.BRAND against each companyCode exactly and case-sensitively, so brand
            // "OPPO" gives OPPO but "oppo" gives null. No match also gives null.
            val deviceBrand = this.deviceBrand
            Company.values().forEach {
                if (it.companyCode == deviceBrand) {
                    return it
                }
            }
            return null
        }

    enum class Company(val companyCode: String) {
        HUAWEI("Huawei"), HONOR("HONOR"), NOVA("nova"), XIAOMI("xiaomi"), VIVO("vivo"), MEIZU("Meizu"), SONY(
            "sony"
        ),
        SAMSUNG("samsung"), OPPO("OPPO"), Letv("letv"), OnePlus(
            "OnePlus"
        ),
        SMARTISAN("smartisan"), LENOVO("lenovo"), LG("lg"), HTC("htc")
    }
}

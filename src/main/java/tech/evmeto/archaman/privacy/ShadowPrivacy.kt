package tech.evmeto.archaman.privacy

import android.content.ContentResolver
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.provider.Settings

/**
 * Stands between the app and the platform's sensitive reads: the platform is asked only once the
 * user has agreed to the privacy policy (AppPrivacyChecker); before that each read answers the
 * platform's empty value.
 */
object ShadowPrivacy {
    private inline fun <T> ifAgreed(empty: T, read: () -> T): T =
        if (AppPrivacyChecker.isUserAgreed()) read() else empty

    @JvmStatic
    fun getString(resolver: ContentResolver, name: String): String =
        ifAgreed("") { Settings.Secure.getString(resolver, name) ?: "" }

    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun getPackageInfo(packageManager: PackageManager, packageName: String, flags: Int): PackageInfo? =
        ifAgreed(null) { packageManager.getPackageInfo(packageName, flags) }
}

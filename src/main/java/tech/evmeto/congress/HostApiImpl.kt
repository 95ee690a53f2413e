/*
 * Implements Messages.AppHostApi by handing each call to app-wide objects: MMKVUtil holds the
 * privacy flag, MainApplication holds review state and the OAID, and NotificationUtil,
 * DouyinAdReleaseManager, RateManager and LinjieFlutterPlugin handle the rest. Most methods return
 * their value directly. getLaunchInfo and getOaid answer through a Messages.Result callback
 * instead, and getOaid replies only after the OAID is ready. Both app store methods go through
 * openAppStoreDetail, which tries vendor store packages first and then falls back to any app that
 * handles a market URI.
 */
package tech.evmeto.congress

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.net.toUri
import io.sentry.Sentry
import kotlinx.coroutines.launch
import tech.evmeto.archaman.privacy.ShadowPrivacy
import tech.evmeto.congress.ad.DouyinAdReleaseManager
import tech.evmeto.congress.appreview.RateManager

class HostApiImpl : Messages.AppHostApi {
    companion object {
        private const val TAG = "HostApiImpl"
    }

    override fun isAgreedPrivacy(): Boolean? {
        return readAgreedPrivacy()
    }

    override fun setAgreedPrivacy(value: Boolean?) {
        // A null value throws NullPointerException at !!. The non-null Boolean overload is the
        // more specific match, so this calls the method below rather than recursing.
        return setAgreedPrivacy(value!!)
    }

    override fun setAppStoreReview(value: Boolean?) {
        return setAppStoreReview(value!!)
    }

    override fun getLaunchInfo(result: Messages.Result<Messages.LaunchInfo>) {
        result.success(MainActivity.launchInfo)
    }

    override fun getDeviceId(): String {
        return ShadowPrivacy.getString(MainApplication.get().contentResolver, "android_id")
    }

    override fun getIdfa(): String {
        // Returns an empty string, just as getIosCaidArg returns an empty IosCaid.
        return ""
    }

    override fun getOaid(result: Messages.Result<String>) {
        // Runs in the application scope so the caller is not blocked; result.success is called
        // only once _oaid.waitReady() has returned.
        MainApplication.get().scope.launch {
            MainApplication.get()._oaid.waitReady()
            result.success(MainApplication.get().oaid)
        }
    }

    fun setAppStoreReview(reviewed: Boolean) {
        MainApplication.get().reviewed = reviewed
    }

    fun readAgreedPrivacy(): Boolean {
        return MMKVUtil.isAgreePrivacy
    }

    fun setAgreedPrivacy(isAgreedPrivacy: Boolean) {
        MMKVUtil.isAgreePrivacy = isAgreedPrivacy
    }

    override fun getAndroidImChannelId(): String {
        return NotificationUtil.getImChannelId()
    }

    private fun openAppStoreDetail(marketName: String, packageName: String) {
        val uri = "market://details?id=$packageName".toUri()
        if (marketName == "huawei") {
            try {
                val intent = Intent(Intent.ACTION_VIEW, "appmarket://details?id=$packageName".toUri())
                // A null MainActivity.instance skips this call, but the method still returns here.
                MainActivity.instance?.startActivity(intent)
                return
            } catch (e: Exception) {
                Log.i("launchAppStoreDetail", "huawei error")

            }
        }

        if (marketName == "vivo") {
            if (jumpApp(MainActivity.instance, uri, "com.bbk.appstore")) {
                return
            }
        }

        // For oppo, two store packages are tried in order, and the first one that starts wins.
        if (marketName == "oppo") {
            if (jumpApp(MainActivity.instance, uri, "com.oppo.market")) {
                return
            }

            if (jumpApp(MainActivity.instance, uri, "com.heytap.market")) {
                return
            }
        }

        if (marketName == "xiaomi") {
            if (jumpApp(MainActivity.instance, uri, "com.xiaomi.market")) {
                return
            }
        }

        if (marketName == "honor") {
            if (jumpApp(MainActivity.instance, uri, "com.hihonor.appmarket")) {
                return
            }
        }

        if (jumpApp(MainActivity.instance, uri, "")) {
            return
        }
        return
    }

    override fun launchAppStoreDetail(channel: String) {
        openAppStoreDetail(channel, "tech.evmeto.congress")
    }

    override fun launchQiandaoAppStoreDetail(channel: String) {
        openAppStoreDetail(channel, "tech.evmeto.kuril")
    }

    override fun getIosCaidArg(): Messages.IosCaid {
        return Messages.IosCaid()
    }

    /**
     * Returns true only when startActivityForResult does not throw, using request code 100. A null
     * context throws at !!, which is caught and reported as false.
     */
    private fun jumpApp(context: Activity?, uri: Uri, targetPkgName: String): Boolean {
        return try {
            val intent = Intent()
            intent.setAction("android.intent.action.VIEW")
            intent.addCategory("android.intent.category.DEFAULT")
            if (targetPkgName.length > 0) {
                // 指定应用商店
                intent.setPackage(targetPkgName)
            }
            intent.setData(uri)
            context!!.startActivityForResult(intent, 100)
            true
        } catch (e: Exception) {
            false
        }
    }


    override fun getChannel(): String {
        return Utils.channel
    }

    override fun sendNotification(title: String, text: String, type: String) {
        // Only the exact string "IM" uses the IM notification; any other type, including an empty
        // one, goes to the plain notification.
        if (type == "IM") {
            NotificationUtil.showIm(title, text)
        } else {
            NotificationUtil.show(title, text)
        }
    }

    /**
     * 处理抖音 上报流程
     */
    override fun reportUserLogin(value: String, userId: String) {
        DouyinAdReleaseManager.reportUserLogin(value, userId)
    }
    override fun reportDouyinEvent(eventName: String, properties: Map<String, Any>) {
        DouyinAdReleaseManager.reportEvent(eventName, properties)
    }

    override fun requestReviewInApp() {
        RateManager.showRate(MainApplication.get())
    }

    override fun onFlutterReady() {
        LinjieFlutterPlugin.markFlutterReady()
    }

    override fun testNativeSentryCrash() {
        // Reports an exception that is created but never thrown, so the app does not crash.
        Sentry.captureException(RuntimeException("This app uses Sentry! :)"))
    }
}

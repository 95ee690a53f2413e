/*
 * Shows a rating prompt and opens an app store page for this app, choosing the route from the
 * device brand. The first onResume runs openCommentFromChannel; any later resume, such as
 * returning from the store, closes the activity, so the screen lives for one prompt. VIVO and
 * unlisted brands go through jumpComment, which shows a confirm dialog before launching. OPPO
 * launches the store directly if a supported store version is installed. A route that starts
 * stores the current time under a scene key in MMKVUtil.
 */
package tech.evmeto.congress.appreview

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle

import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.impl.ConfirmPopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener

import java.util.Date

import tech.evmeto.archaman.hook.Hooker
import tech.evmeto.archaman.privacy.ShadowPrivacy
import tech.evmeto.congress.LinjieFlutterPlugin
import tech.evmeto.congress.MMKVUtil
import tech.evmeto.congress.R
import tech.evmeto.congress.Utils

class AppReviewActivity : Activity() {
    /**
     * Cleared on the first resume, so the next resume finishes the activity instead of prompting
     * again.
     */
    private var isFirst = true
    override fun onCreate(savedInstanceState: Bundle?) {
        Hooker.insertActivityOnBeforeCreate(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review)
    }

    override fun onResume() {
        super.onResume()
        if (isFirst) {
            openCommentFromChannel()
        } else {
            finish()
        }
    }

    private fun openCommentFromChannel() {
        isFirst = false
        val isJumpComment = when (SystemUtil.deviceCompany) {
            SystemUtil.Company.VIVO -> {
                vivoComment()
            }
            SystemUtil.Company.OPPO -> {
                oppoComment()
            }
            else ->
                comment(MAIN_APP_PACKAGE_NAME)
        }
        // A failed route closes the activity at once and saves no timestamp. Only the OPPO branch
        // can reach here, either with no supported store or a failed launch, since jumpComment
        // always returns true.
        if (!isJumpComment) {
            finish()
            return
        }
        // The key prefers the caller's "scene" extra, then the brand code, then the channel. The
        // time is saved as soon as the route starts, before the user confirms anything.
        val sceneKey = intent.getStringExtra("scene")
            ?: SystemUtil.deviceCompany?.companyCode
            ?: Utils.channel
        MMKVUtil.encodeLong(sceneKey, Date().time)
    }

    /**
     * Returns the installed version code of packageName, or -1 when the package is missing or
     * gives no info. -1 is below SUPPORT_MK_VERSION, so a store that isn't installed is skipped.
     */
    private fun getVersionCode(packageName: String): Long {
        try {
            val packageInfo: PackageInfo? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.packageManager.getPackageInfo(
                    packageName,
                    PackageManager.PackageInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                )
            } else {
                ShadowPrivacy.getPackageInfo(this.packageManager, packageName, PackageManager.GET_META_DATA)
            }
            packageInfo?.let {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    it.longVersionCode
                } else {
                    it.versionCode.toLong()
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return -1
    }

    private fun obtainIntent(uri: Uri?, targetPkgName: String): Intent {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.setPackage(targetPkgName)
        intent.data = uri
        return intent
    }

    /**
     * Always returns true once the dialog shows. A store launch that fails on confirm is caught,
     * logged, and closes the activity.
     */
    private fun jumpComment(intent: Intent): Boolean {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        val popupView = ConfirmPopupView(
            this,
            0
        )
            .setTitleContent(
                "评价",
                "喜欢我们应用就去鼓励下。",
                ""
            )
        val popupInfo = PopupInfo()
        // Touches outside the dialog are ignored, so the user must choose confirm or cancel. Both
        // choices end the activity, either directly or on the resume after the store.
        popupInfo.isDismissOnTouchOutside = false
        popupView.popupInfo = popupInfo
                popupView.setListener(object : OnConfirmListener {
                    override fun onConfirm() {
                        // The flag is set before the launch, so it stays set even if the store
                        // fails to open.
                        LinjieFlutterPlugin.setAppReviewNoLongerShow()
                        jumpToCommentActivity(intent)
                    }
                }, object : OnCancelListener {
                    override fun onCancel() {
                        this@AppReviewActivity.finish()
                    }
                })
            .show()
        return true
    }

    private fun jumpToCommentActivity(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            // No resume follows a failed launch, so the activity closes here.
            finish()
        }
    }

    private fun comment(appPkg: String, marketPkg: String? = null): Boolean {
        val uri = Uri.parse(COMMENT_DEEPLINK_PREFIX + appPkg)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (!marketPkg.isNullOrEmpty()) {
            intent.setPackage(marketPkg)
        }
        return jumpComment(intent)
    }

    private fun oppoComment(): Boolean {
        // The PKG_MK_HEYTAP package is tried first. Either package must reach version code
        // SUPPORT_MK_VERSION; otherwise false sends the activity to finish.
        if (getVersionCode(PKG_MK_HEYTAP) >= SUPPORT_MK_VERSION) {
            val uri =
                Uri.parse(OPPO_COMMENT_DEEPLINK_PREFIX + MAIN_APP_PACKAGE_NAME)
            return jumpOppoComment(obtainIntent(uri, PKG_MK_HEYTAP))
        } else if (getVersionCode(PKG_MK_OPPO) >= SUPPORT_MK_VERSION) {
            val uri =
                Uri.parse(OPPO_COMMENT_DEEPLINK_PREFIX + MAIN_APP_PACKAGE_NAME)
            return jumpOppoComment(obtainIntent(uri, PKG_MK_OPPO))
        }
        return false
    }

    /**
     * Unlike jumpComment, this launches with no dialog and returns false if the launch throws.
     */
    private fun jumpOppoComment(intent: Intent): Boolean {
        try {
            startActivityForResult(intent, OPPO_RATE_CODE)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun vivoComment(): Boolean {
        // Uses the same store link as comment() with an extra th_name query parameter, aimed only
        // at PKG_MK_BBK.
        val uri =
            Uri.parse("$COMMENT_DEEPLINK_PREFIX$MAIN_APP_PACKAGE_NAME&th_name=need_comment")
        return jumpComment(obtainIntent(uri, PKG_MK_BBK))
    }

    companion object {
        const val MAIN_APP_PACKAGE_NAME = "tech.evmeto.congress"
        private const val COMMENT_DEEPLINK_PREFIX = "market://details?id="
        private const val OPPO_COMMENT_DEEPLINK_PREFIX = "oaps://mk/developer/comment?pkg="
        private const val PKG_MK_HEYTAP = "com.heytap.market"
        private const val PKG_MK_OPPO = "com.oppo.market"
        private const val PKG_MK_BBK = "com.bbk.appstore"
        private const val OPPO_RATE_CODE = 100
        private const val SUPPORT_MK_VERSION = 84000
    }
}

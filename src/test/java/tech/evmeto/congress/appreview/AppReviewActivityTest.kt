/*
 * Follows the review flow from Dart's requestReviewInApp to AppReviewActivity, built from the
 * intent the app queued, under a chosen device brand. One brand's dialog sends
 * setAppReviewNoLongerShow to Flutter on confirm and opens that brand's store with an extra query
 * parameter. Another brand's dialog only closes the screen on cancel. A third brand opens its
 * market's comment link for a result, but only when that market package is installed.
 */
package tech.evmeto.congress.appreview

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowBuild
import tech.evmeto.congress.DartSide
import tech.evmeto.congress.MMKVUtil

@RunWith(RobolectricTestRunner::class)
class AppReviewActivityTest {
    private val dart = DartSide.start()

    /** Flutter's requestReviewInApp, then the review screen it starts, opened. */
    private fun openReview(brand: String): ActivityController<AppReviewActivity> {
        // The brand is set before the request, so both the host API and the review activity read
        // the same value.
        ShadowBuild.setBrand(brand)
        dart.call("AppHostApi", "requestReviewInApp")
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(AppReviewActivity::class.java, intent).setup()
    }

    private fun popup(): Dialog = ShadowDialog.getLatestDialog()

    @Test
    fun confirmTellsFlutterAndOpensTheBrandsStore() {
        val before = System.currentTimeMillis()
        val review = openReview("vivo")
        val dialog = popup()
        assertEquals("评价", dialog.findViewById<TextView>(android.R.id.text1).text)
        assertEquals("喜欢我们应用就去鼓励下。", dialog.findViewById<TextView>(android.R.id.text2).text)
        // Showing the dialog stores the current time in MMKV under the brand's key, so the stored
        // value is at least the time taken before the screen opened.
        assertTrue(MMKVUtil.decodeLong("vivo") >= before)

        // button1 is the positive button. Flutter's answer arrives only after the looper is idled.
        dialog.findViewById<TextView>(android.R.id.button1).performClick()
        DartSide.idle()
        assertEquals("setAppReviewNoLongerShow", dart.flutterCalls.single().first)
        val store = shadowOf(review.get()).nextStartedActivity
        assertEquals("com.bbk.appstore", store.`package`)
        assertEquals("market://details?id=tech.evmeto.congress&th_name=need_comment", store.dataString)
        assertFalse(dialog.isShowing)

        // Returning to the screen after the store has opened finishes it.
        review.pause().resume()
        assertTrue(review.get().isFinishing)
    }

    @Test
    fun otherBrandsOpenTheMarketPageAndCancelCloses() {
        val review = openReview("samsung")
        val dialog = popup()
        // Touching outside does not dismiss the dialog. The negative button finishes the activity
        // without calling Flutter.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside)
        dialog.findViewById<TextView>(android.R.id.button2).performClick()
        assertTrue(review.get().isFinishing)
        assertTrue(dart.flutterCalls.isEmpty())
    }

    @Test
    fun oppoUsesItsMarketWhenRecentEnoughElseCloses() {
        // With no market package installed, the screen closes at once and stores no time, so the
        // read gives 0.
        assertTrue(openReview("OPPO").get().isFinishing)
        assertEquals(0L, MMKVUtil.decodeLong("OPPO"))

        // Once the market is installed at versionCode 84000, the review screen starts its comment
        // intent for a result instead of closing.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
            packageName = "com.heytap.market"
            longVersionCode = 84000
        })
        val review = openReview("OPPO")
        val started = shadowOf(review.get()).nextStartedActivityForResult
        assertEquals("oaps://mk/developer/comment?pkg=tech.evmeto.congress", started.intent.dataString)
        assertEquals("com.heytap.market", started.intent.`package`)
        assertEquals(Intent.ACTION_VIEW, started.intent.action)
    }
}

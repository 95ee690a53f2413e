/*
 * Opens AppReviewActivity with a scene tag so the rating prompt can start from any context.
 */
package tech.evmeto.congress.appreview

import android.content.Context
import android.content.Intent

import tech.evmeto.congress.Utils

object RateManager {

    /**
     * A null scene, including the default when the brand isn't recognised, falls back to
     * Utils.channel.
     */
    fun showRate(context: Context, scene: String? = SystemUtil.deviceCompany?.companyCode) {
        toRateActivity(context, scene ?: Utils.channel)
    }

    private fun toRateActivity(context: Context, scene: String) {
        val intent = Intent()
        intent.setClass(context, AppReviewActivity::class.java)
        intent.putExtra("scene", scene)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}

/*
 * Decides which share switches apply to one share session, using the multi-share strategy and the
 * daily share counters kept in BuzzSpModel prefs. create returns null when the strategy is off.
 * Otherwise it returns a ShareState whose apkEnabled comes from a chain of gates: strategy code,
 * wifi, share count and interval. The ShareState carries an ApkInjectContent only when apk sharing
 * passes those gates. resetShareRecordIfExpired clears the counters when the day changes, so
 * calling it before create lets create's count and interval gates see today's values.
 */
package com.ss.android.application.article.share.refactor.article.apk

import android.content.Context
import com.ss.android.application.article.share.refactor.sharepayload.ApkInjectContent
import com.ss.android.buzz.BuzzSpModel
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.utils.app.DateTimeFormat
import org.json.JSONObject

object ShareStateFactory {

    fun create(
        context: Context,
        position: String,
        eventParamHelper: EventParamHelper
    ): ShareState? {
        val strategy = BuzzSpModel.multiShareStrategy.value
        if (!strategy.isShareStrategyEnabled()) {
            return null
        }
        // The first gate that matches decides the result. The share-count gate needs today's count
        // plus one to reach minShareTimes. For example, with minShareTimes 3, a count of 1 gives 2
        // < 3 and blocks; a count of 2 gives 3, which passes. An apk time of 0 means no apk share
        // has been recorded since the reset, so the interval gate is skipped.
        val apkShareable = with(strategy) {
            when {
                // settings strategy disabled
                BuzzSpModel.multiShareStrategy.value.shareStrategy != 3 -> false

                // wifi required but not connected
                wifiRestrict && !NetworkUtils.isWifi(context) -> false

                // share times limit
                minShareTimes <= 0 || BuzzSpModel.buzzTodayShareTimes.value + 1 < minShareTimes -> false

                // interval limit
                BuzzSpModel.buzzPreApkShareTime.value != 0L
                        && System.currentTimeMillis() - BuzzSpModel.buzzPreApkShareTime.value < minApkShareInterval -> false

                // apk share enable
                else -> true
            }
        }
        // The non-apk switches are copied from the strategy whatever apkShareable is. ShareState
        // itself hides link, image, install and URL behind apkEnabled.
        return ShareState(
            shareEnabled = strategy.skipVideoChooseDialog,
            directShareEnabled = strategy.skipPreview,
            apkEnabled = apkShareable,
            apkInstallable = strategy.wPlanSkipVideoChooseDialog,
            shareUrl = strategy.shareTextContent,
            linkEnabled = strategy.wPlanSkipPreview,
            imageEnabled = strategy.multiImageShareWithImage,
            shareModel = if (apkShareable) buildApkShare(position, eventParamHelper) else null
        )
    }

    /**
     * Compares the current time with the last share time. On a different day it stores the current
     * time and zeroes both the apk share time and the daily count.
     */
    fun resetShareRecordIfExpired() {
        // new day arrived
        if (!DateTimeFormat.isSameDay(
                System.currentTimeMillis(),
                BuzzSpModel.buzzPreShareTime.value
            )
        ) {
            BuzzSpModel.buzzPreShareTime.value = System.currentTimeMillis()
            BuzzSpModel.buzzPreApkShareTime.value = 0L
            BuzzSpModel.buzzTodayShareTimes.value = 0
        }
    }

    /**
     * The "w_apk" source is the value ShareEventReporter.shouldReport matches. group_id and
     * share_apk_position fall back to "" when missing. share_apk_style can be null, and
     * JSONObject.put with a null value leaves that key out.
     */
    private fun buildApkShare(sharePosition: String, eventParamHelper: EventParamHelper): ApkInjectContent {
        return ApkInjectContent(
            sharePosition = sharePosition,
            apkSource = "w_apk",
            extraJson = JSONObject().apply {
                put("group_id", eventParamHelper.getParam("group_id", ""))
                put("share_apk_position", eventParamHelper.getParam("share_position", ""))
                put("share_apk_style", eventParamHelper.getString("share_apk_style"))
            }
        )
    }

}

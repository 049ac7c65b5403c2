/*
 * Reports the outcome of an apk share, acting as a ShareCallback for one article share session.
 * Each callback first checks shouldReport, then builds a parameter map and logs it. Cancel, fail
 * and prepare each log ApkShareResult with their own outcome label. Complete logs ApkShareComplete
 * and also stores the current time as the last apk share time, which ShareStateFactory reads for
 * its interval limit.
 */
package com.ss.android.application.article.share.refactor.article.apk

import com.ss.android.application.article.share.refactor.article.BuzzArticleShareContext
import com.ss.android.application.article.share.refactor.event.ShareEventReporter as ShareEventLogger
import com.ss.android.buzz.BuzzSpModel
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.buzz.event.putIfNotNull
import com.ss.i18n.share.model.IShareModel
import com.ss.i18n.share.service.ShareCallback

class ShareEventReporter(
    private val articleShareContext: BuzzArticleShareContext
) : ShareCallback {

    override fun onCancel(eventMap: Map<String, Any>, cancelReason: Throwable, shareContext: Any, model: IShareModel?) {
        if (shouldReport(model, eventMap)) {
            ShareEventLogger.report(BuzzEvents.ApkShareResult(buildReportParams(eventMap), "cancel"))
        }
    }

    override fun onFail(eventMap: Map<String, Any>, exception: Throwable, shareContext: Any, model: IShareModel?) {
        if (shouldReport(model, eventMap)) {
            ShareEventLogger.report(BuzzEvents.ApkShareResult(buildReportParams(eventMap), "fail"))
        }
    }

    override fun onPrepare(eventMap: Map<String, Any>, shareContext: Any, model: IShareModel?) {
        if (shouldReport(model, eventMap)) {
            ShareEventLogger.report(BuzzEvents.ApkShareResult(buildReportParams(eventMap), "success"))
        }
    }

    override fun onComplete(eventMap: Map<String, Any>, shareContext: Any, model: IShareModel?) {
        if (shouldReport(model, eventMap)) {
            // ShareStateFactory.create compares this timestamp with minApkShareInterval, and
            // resetShareRecordIfExpired sets it back to 0 when the day changes.
            BuzzSpModel.buzzPreApkShareTime.value = System.currentTimeMillis()
            ShareEventLogger.report(BuzzEvents.ApkShareComplete(buildReportParams(eventMap)))
        }
    }

    /**
     * Reports only when three things hold: the session's share data enables apk, the model carries
     * an apk uri, and the callback map's apk_source equals "w_apk", the value
     * ShareStateFactory.buildApkShare sets. A null shareData or a null model makes the check
     * false.
     */
    private fun shouldReport(model: IShareModel?, map: Map<String, Any>) = articleShareContext.shareData?.apkEnabled == true
            && model?.apkUri != null
            && map["apk_source"] == "w_apk"


    /**
     * apk_source, article_class and pic_cnt are read from the share request's event helper, with a
     * fallback for each. apk_is_download is copied from the callback map only when that key is
     * present, so the key may be missing from the result.
     */
    private fun buildReportParams(map: Map<String, Any>): Map<String, Any> {
        val eventParamHelper = articleShareContext.shareRequest.eventParamHelper
        return mutableMapOf<String, Any>().apply {
            putIfNotNull(eventParamHelper, this, "apk_source", defaultValue = "BLAME_JANEDOE")
            putIfNotNull(eventParamHelper, this, "article_class", defaultValue = "BLAME_JANEDOE")
            putIfNotNull(eventParamHelper, this, "pic_cnt", defaultValue = 0)
            map["apk_is_download"]?.let { put("apk_is_download", it) }
        }
    }
}

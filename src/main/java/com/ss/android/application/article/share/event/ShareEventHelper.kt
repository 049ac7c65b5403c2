package com.ss.android.application.article.share.event

import com.ss.android.application.article.share.action.ArticleShareAction
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.StatisticEvent
import com.ss.android.framework.statistic.event.StatisticEvent2
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareException

/**
 * Makes the share's statistics events: the share to a platform ("rt_share_to_platform", with the
 * page's parameters of the share action) and its result ("rt_share_to_platform_result").
 */
object ShareEventHelper {
    @JvmStatic
    fun createShareEvent(
        action: ArticleShareAction, shareType: String, position: String?, itemCreateSource: String?,
        dialogType: Int, shareStyle: String?, isCollect: Boolean, extraMap: Map<String, Any?>?
    ): StatisticEvent2 {
        val event = StatisticEvent("rt_share_to_platform")
        event.combineMapV3(action.eventParamHelper.getParams())
        event.combineMapV3(mapOf(
            "platform" to shareType,
            "position" to position,
            "item_create_source" to itemCreateSource,
            "dialog_type" to dialogType,
            "share_style" to shareStyle,
            "is_collect" to if (isCollect) 1 else 0
        ))
        event.combineMapV3(extraMap)
        return event
    }

    /** Reports how the share went: [result] is "success", "fail" or "cancel"; [e] says why it failed. */
    @JvmStatic
    @JvmOverloads
    fun reportShareResult(
        action: ArticleShareAction, summary: IShareSummary, result: String, name: String, e: ShareException? = null
    ) {
        val event = StatisticEvent("rt_share_to_platform_result")
        event.combineMapV3(action.eventParamHelper.getParams())
        event.combineMapV3(summary.getExtraParams())
        event.combineMapV3(mapOf(
            "platform" to name,
            "position" to summary.getSharePosition(),
            "result" to result,
            "error_code" to e?.errorCode,
            "err_msg" to e?.detailMessage
        ))
        EventReporter.report(event)
    }
}

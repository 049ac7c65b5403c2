/*
 * Starts sharing a prepared APK through ShareProxyActivity and reports the share's life cycle as
 * analytics events. The listener builds one shared parameter map on first use. Every callback
 * reuses that map: show and click send their own events, start sends a platform event, and the
 * three end states send a result event. Each end state first deletes the temporary share APK for
 * the current apk_source, then passes a result code to the callback. The callback named
 * doOnSuccess runs for failure and cancel too, not only for success.
 */
package com.ss.android.buzz.share

import android.content.Context
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.share.ShareProxyActivity
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.buzz.event.send
import com.ss.android.buzz.event.sendWithParams
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.StatisticEvent
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.share.IShareListener
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareException
import org.json.JSONObject

/**
 * 分享 apk 文件并上报分享事件
 * @param ctx
 * @param eventParamHelper
 * @param position String
 * @param doOnSuccess Function2<Context, Int, Unit>，结果码：1 成功，0 失败，2 取消
 */
fun shareApk(share: FileShareSummary,
        ctx: Context,
        eventParamHelper: EventParamHelper,
        position: String,
        doOnSuccess: (context: Context?, resultCode: Int) -> Unit) {
    // The listener only reads values captured from the enclosing call. All of its state is in
    // infoMap.
    val shareAdapter = object : IShareListener {
        /**
         * share result info
         */
        private val infoMap by lazy {
            // Linked map, so the event parameters keep the order in which they were added.
            linkedMapOf<String, Any>().apply {
                put("enter_from", eventParamHelper.getParam("enter_from", ""))
                put("view_tab", eventParamHelper.getParam("view_tab", ""))
                put("category_name", eventParamHelper.getParam("category_name", ""))
                // Reads the helper's "is_fullscreen" value but reports it under the key
                // "is_full_screen", defaulting to 0.
                put("is_full_screen", eventParamHelper.getParam("is_fullscreen", 0))
                put("position", position)
                put("share_type", "apk")
                put("platform", "whatsappapk")
                put("is_link", "0")
                put("is_banned", "0")
                put("is_silent", "0")
                // Added after the fixed entries, so any key also returned by getEventParams
                // replaces the value set above, for example share_type.
                val params = share.getEventParams()
                putAll(params)
            }
        }

        override fun onShareShow(summary: IShareSummary?) {
            // Sent with the application context rather than ctx.
            BuzzEvents.ShareShowEvent(JSONObject(infoMap)).send(BaseApplication.getInst())
        }

        override fun onShareClick(summary: IShareSummary?) {
            BuzzEvents.ShareClickEvent(JSONObject(infoMap), eventParamHelper).send(BaseApplication.getInst())
        }

        override fun onShareStart(summary: IShareSummary?) {
            // This event goes straight to EventReporter, without the helper's params. Calling
            // onShareEvent afterwards lets the summary add to or react to the same event object.
            val event = StatisticEvent("rt_share_to_platform")
            event.combineMapV3(infoMap)
            EventReporter.report(event)
            summary?.onShareEvent(event)
        }

        override fun onShareSuccess(summary: IShareSummary?) {
            // Deletes only the file for this apk_source. If apk_source is empty, deleteShareApk
            // clears the whole share directory instead.
            ShareApkUtils.deleteShareApk(ctx, eventParamHelper.getStringParam("apk_source"))
            val event = StatisticEvent("rt_share_to_platform_result")
            event.combineMapV3(infoMap)
            // Adds the outcome to the shared map's entries. Fail and cancel use the same event
            // name with "fail" and "cancel".
            event.combineMapV3(mapOf(Pair("result", "success")))
            event.sendWithParams(BaseApplication.getInst(), eventParamHelper)
            summary?.onShareResultEvent(event)
            // Result code 1 means success. The fail and cancel paths pass 0 and 2.
            doOnSuccess.invoke(ctx, 1)
        }

        override fun onShareFail(summary: IShareSummary?, e: ShareException?) {
            ShareApkUtils.deleteShareApk(ctx, eventParamHelper.getStringParam("apk_source"))
            val event = StatisticEvent("rt_share_to_platform_result")
            event.combineMapV3(infoMap)
            event.combineMapV3(mapOf(Pair("result", "fail")))
            event.sendWithParams(BaseApplication.getInst(), eventParamHelper)
            summary?.onShareResultEvent(event)
            // Reached for any share exception. The exception itself is neither reported nor passed
            // on.
            doOnSuccess.invoke(ctx, 0)
        }

        override fun onShareCancel(summary: IShareSummary?) {
            ShareApkUtils.deleteShareApk(ctx, eventParamHelper.getStringParam("apk_source"))
            val event = StatisticEvent("rt_share_to_platform_result")
            event.combineMapV3(infoMap)
            event.combineMapV3(mapOf(Pair("result", "cancel")))
            event.sendWithParams(BaseApplication.getInst(), eventParamHelper)
            summary?.onShareResultEvent(event)
            // Cancel also deletes the file, so any of the three end states leaves no temporary APK
            // for this source.
            doOnSuccess.invoke(ctx, 2)
        }
    }

    // Nothing is sent until the proxy activity calls back into shareAdapter.
    ShareProxyActivity.start(ctx, share, shareAdapter)
}

package com.ss.android.buzz.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.BaseStatisticEvent
import com.ss.android.framework.statistic.event.StatisticEvent2
import com.ss.android.framework.statistic.params.EventParamHelper
import org.json.JSONObject

/**
 * The app's statistics events.
 */
object BuzzEvents {

    /** A tap on the notification list's follow-requests entry; [isShowRed] 1: its red tip showed. */
    class FollowRequestClickEvent(@SerializedName("is_show_red") val isShowRed: Int) : StatisticEvent2() {
        override fun getTagName(): String = "follow_request_click"
    }

    /** How a follow the user asked for ended ([success]); the helper's parameters go with it. */
    class FollowResultEvent(@Transient private val helper: EventParamHelper?, @Transient private val success: Boolean) :
        StatisticEvent2() {
        override fun getTagName(): String = if (success) "follow_result_success" else "follow_result_fail"

        override fun toParams(): JSONObject = super.toParams().apply {
            helper?.getParams()?.forEach { (key, value) -> if (!has(key)) put(key, value) }
        }
    }

    /**
     * A share SDK event: its name is chosen by the tracker and its parameters are the share's event
     * map, as they are.
     */
    class ShareTrackEvent(private val eventName: String, private val eventMap: Map<String, Any>) : StatisticEvent2() {
        override fun getTagName(): String = eventName

        override fun toParams(): JSONObject = JSONObject(eventMap)
    }

    /** Whether location (GPS or network) is on at start: 1 or 0. */
    class LocationStatusEvent(@SerializedName("status") val status: Int) : StatisticEvent2() {
        override fun getTagName(): String = "location_status"
    }

    /** The app was left from [exitPage] after [stayTime] seconds. */
    class AppExitEvent(
        @SerializedName("exit_page") val exitPage: String?,
        @SerializedName("stay_time") val stayTime: Double
    ) : StatisticEvent2() {
        override fun getTagName(): String = "buzz_app_exit"
    }

    /** The install source information read from the apk. */
    class SourceHookInfoEvent(@SerializedName("info") val info: String) : StatisticEvent2() {
        override fun getTagName(): String = "source_hook_info"
    }

    /** An event that carries the helper's parameters, and those merged in with combineMapV3. */
    class BuzzStatisticEvent(@Transient private val helper: EventParamHelper) : StatisticEvent2() {
        init {
            combineMapV3(helper.getParams())
        }

        override fun getTagName(): String = "buzz_statistic"
    }

    /** A cricket notification attempt; its parameters come from the helper. */
    class CricketNotificationEvent(@Transient private val helper: EventParamHelper) : StatisticEvent2() {
        override fun getTagName(): String = "cricket_notification"

        override fun toParams(): JSONObject = JSONObject(helper.getParams())
    }

    /**
     * The floating WhatsApp status guide was shown.
     */
    class EventWhatsAppGuideShow : StatisticEvent2() {
        override fun getTagName(): String = "whatsapp_status_guide_show"
    }

    /**
     * The floating WhatsApp status guide was clicked, to go back to the share.
     */
    class EventWhatsAppShareClick : StatisticEvent2() {
        override fun getTagName(): String = "whatsapp_status_guide_click"
    }

    /** An event whose parameters are the given JSON object, as it is. */
    open class JsonEvent(private val name: String, private val params: JSONObject) : StatisticEvent2() {
        override fun getTagName(): String = name

        override fun toParams(): JSONObject = JSONObject(params.toString())
    }

    /** The share panel for an apk share was shown. */
    class ShareShowEvent(params: JSONObject) : JsonEvent("share_show", params)

    /** A share target was clicked; the page's parameters are sent along. */
    class ShareClickEvent(params: JSONObject, eventParamHelper: EventParamHelper) :
        JsonEvent("share_click", JSONObject(params.toString()).apply {
            eventParamHelper.getParams().forEach { (key, value) -> if (!has(key)) put(key, value) }
        })

    /** The content of a share that began (its share event's parameters). */
    class ShareContentEvent(params: JSONObject) : JsonEvent("rt_share_content", params)

    /** The content of a share that is ready to go, with the page's parameters. */
    class ShareContentParamEvent(params: JSONObject, eventParamHelper: EventParamHelper) :
        JsonEvent("rt_share_content_param", JSONObject(params.toString()).apply {
            eventParamHelper.getParams().forEach { (key, value) -> if (!has(key)) put(key, value) }
        })

    /** Preparing the apk to share started. */
    class ShareApkPrepareEvent : StatisticEvent2() {
        override fun getTagName(): String = "share_apk_prepare"
    }

    /** No downloaded apk was found to share. */
    class ShareApkMissingEvent : StatisticEvent2() {
        override fun getTagName(): String = "share_apk_missing"
    }

    /** The installed apk was found and is shared instead. */
    class ShareBaseApkFoundEvent : StatisticEvent2() {
        override fun getTagName(): String = "share_base_apk_found"
    }

    /** No apk at all could be shared. */
    class ShareApkUnavailableEvent : StatisticEvent2() {
        override fun getTagName(): String = "share_apk_unavailable"
    }

    /** A step of writing the share information into the apk: start, success or failed (with why). */
    class ApkInjectEvent(
        @SerializedName("status") val status: String,
        @SerializedName("error_type") val errorType: String? = null
    ) : StatisticEvent2() {
        override fun getTagName(): String = "share_apk_inject"
    }

    /** A step of downloading the apk to share, with the file's name and, on success, how long it took. */
    class ApkDownloadEvent(
        @SerializedName("status") val status: String,
        @SerializedName("name") val name: String?,
        @SerializedName("duration") val duration: Long? = null
    ) : StatisticEvent2() {
        override fun getTagName(): String = "share_apk_download"
    }

    /**
     * An event whose parameters are those of a page's helper when the event is made.
     */
    open class PageEvent(private val eventName: String, helper: EventParamHelper) : StatisticEvent2() {
        private val params = JSONObject(helper.getParams())

        override fun getTagName(): String = eventName

        override fun toParams(): JSONObject = params
    }

    class BlockDialogShow(helper: EventParamHelper) : PageEvent("block_dialog_show", helper)

    class UnblockDialogShow(helper: EventParamHelper) : PageEvent("unblock_dialog_show", helper)

    class BlockConfirm(helper: EventParamHelper) : PageEvent("block_confirm", helper)

    class BlockResult(helper: EventParamHelper) : PageEvent("block_result", helper)

    class UnblockResult(helper: EventParamHelper) : PageEvent("unblock_result", helper)

    class UnblockConfirm(@SerializedName("to_user_id") val userId: Long,
                         @SerializedName("unblock_page") val unblockPage: String) : StatisticEvent2() {
        override fun getTagName(): String = "unblock_confirm"
    }

    /** The user was signed out; source says what signed them out. */
    class LogoutEvent(@com.google.gson.annotations.SerializedName("source") val source: String) : StatisticEvent2() {
        override fun getTagName(): String = "logout"
    }

    /** The session expired; loggedOut says whether the user is signed out because of it. */
    class SessionExpiredEvent(
        @com.google.gson.annotations.SerializedName("source") val source: String,
        @com.google.gson.annotations.SerializedName("logged_out") val loggedOut: Boolean,
    ) : StatisticEvent2() {
        override fun getTagName(): String = "session_expired"
    }

    /** The user followed ([follow] true) or unfollowed an account; the helper's parameters go with it. */
    class BuzzFollowEvent(@Transient private val helper: EventParamHelper?, @Transient private val follow: Boolean) :
        StatisticEvent2() {
        override fun getTagName(): String = if (follow) "rt_follow" else "rt_unfollow"

        override fun toParams(): JSONObject = super.toParams().apply {
            helper?.getParams()?.forEach { (key, value) -> if (!has(key)) put(key, value) }
        }
    }

    // Share strategies (refactor share chain): steps, GIF download and apk share results.

    /** A share strategy ran on [channel]; [share_source] says why; the share's parameters go with it. */
    class ShareActionEvent(channel: String, share_source: String, extraMap: Map<String, Any?>) :
        JsonEvent("share_action", JSONObject(extraMap.filterValues { it != null }).put("channel", channel).put("share_source", share_source))

    /** A share transformer ([transformer]) made the share's media or text; [causeBy] says why. */
    class ShareTransformEvent(transformer: String, causeBy: String, extraMap: Map<String, Any?>) :
        JsonEvent("share_transform", JSONObject(extraMap.filterValues { it != null }).put("transformer", transformer).put("cause_by", causeBy))

    /** An apk share's result: success, fail or cancel. */
    class ApkShareResult(params: Map<String, Any>, result: String) :
        JsonEvent("share_apk_result", JSONObject(params).put("result", result))

    /** An apk share is over. */
    class ApkShareComplete(params: Map<String, Any>) : JsonEvent("share_apk_complete", JSONObject(params))

    /** The watermarked GIF's download list was asked for. */
    class GifDownloadListRequest(helper: EventParamHelper) : PageEvent("gif_download_list_request", helper)

    /** The watermarked GIF's download list came (result, duration, err_msg). */
    class GifDownloadListResult(helper: EventParamHelper) : PageEvent("gif_download_list_result", helper)

    /** A GIF download for sharing started. */
    class ShareStartEvent(helper: EventParamHelper) : PageEvent("share_gif_download_start", helper)

    /** A GIF download for sharing ended (result, duration, err_msg). */
    class ShareResultEvent(helper: EventParamHelper) : PageEvent("share_gif_download_result", helper)

    // Impressions (ImpressionReporter): what a list's items showed, by impression type.

    /** An item was seen (impression type 1): its impression's parameters, then the page's. */
    class ImpressionEvent(params: JSONObject, eventParamHelper: EventParamHelper) :
        JsonEvent("impression", JSONObject(params.toString()).apply {
            eventParamHelper.getParams().forEach { (key, value) -> if (!has(key)) put(key, value) }
        })

    /**
     * A live item was seen: its impression's parameters, the batch's common ones and its live-show
     * ones (later ones winning), then the page's.
     */
    class LiveShowImpressionEvent(
        params: JSONObject,
        extraJson: JSONObject,
        liveShowParams: JSONObject,
        eventParamHelper: EventParamHelper
    ) : JsonEvent("live_show", JSONObject(params.toString()).apply {
        listOf(extraJson, liveShowParams).forEach { json -> json.keys().forEach { put(it, json.opt(it)) } }
        eventParamHelper.getParams().forEach { (key, value) -> if (!has(key)) put(key, value) }
    })

    /** An event whose parameters are merged in from JSON objects (or their text) and maps. */
    abstract class JsonMergedEvent : BaseStatisticEvent() {
        fun combineJsonObjectV3(json: String) {
            combineJsonObjectV3(JSONObject(json))
        }
    }

    /** An item was seen (impression type 20), with the parameters merged into it. */
    class ImpressionEventV3 : JsonMergedEvent() {
        override fun getTagName(): String = "impression_v3"
    }

    /** A category's item was seen (impression type 30), with the parameters merged into it. */
    class CategoryImpressionEvent : JsonMergedEvent() {
        override fun getTagName(): String = "category_impression"
    }
}

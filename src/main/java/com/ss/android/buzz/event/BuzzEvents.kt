package com.ss.android.buzz.event

import com.ss.android.framework.statistic.event.StatisticEvent2
import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.params.EventParamHelper
import org.json.JSONObject

/**
 * The app's statistics events.
 */
object BuzzEvents {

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
}

package com.ss.android.buzz.event

import com.ss.android.framework.statistic.event.StatisticEvent2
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

package com.ss.android.application.app.settings

import com.ss.android.application.app.core.AppData
import com.ss.android.framework.sharedpref.LiveValueHolder

/**
 * The feed's local settings, kept in the "feed_settings" preferences.
 */
class AppSettings private constructor() : LiveValueHolder() {
    override val prefName: String = "feed_settings"
    override val migrationVersion: Int = 0
    override fun onMigrate(version: Int) {}

    /** Whether the guide to turn the phone for a full-screen video shows on a playing cell. */
    @JvmField
    val rotateGuideShown = BooleanProperty("rotate_guide_shown", false)

    /** Whether feed videos that play by themselves play with sound. */
    @JvmField
    val feedVideoSoundOn = BooleanProperty("feed_video_sound_on", false)

    /** The user's text size setting: 0 small, 1 normal, 2 large, 3 extra large. */
    @JvmField
    val fontSize = IntProperty("font_size", 1)

    val fontSizePref: Int
        get() = fontSize.value

    /** How long each banner of a banner card shows before the next, in milliseconds. */
    @JvmField
    val breakingNewsIndicatorDuration = LongProperty("breaking_news_indicator_duration", 5000L)

    /** The Me tab's banner (also shown on the sign-in panel): whether it shows, its picture and link. */
    @JvmField
    val meTabBannerEnabled = BooleanProperty("me_tab_banner_enabled", false)

    @JvmField
    val meTabBannerImageUrl = StringProperty("me_tab_banner_image_url", "")

    @JvmField
    val meTabBannerLinkUrl = StringProperty("me_tab_banner_link_url", "")

    fun isMeTabBannerEnabled(): Boolean = meTabBannerEnabled.value

    fun getMeTabBannerImageUrl(): String = meTabBannerImageUrl.value ?: ""

    fun getMeTabBannerLinkUrl(): String = meTabBannerLinkUrl.value ?: ""

    /** Whether feed videos play by themselves. */
    fun isAutoPlayEnabled(): Boolean = AppData.getInstance().isAutoPlayEnabled

    /** The comment box's settings. */
    @JvmField
    val commentSettings = CommentSettings()

    /** The comment box's hint from the settings; "" for the bundled one. */
    inner class CommentSettings {
        private val commentHint = StringProperty("comment_hint", "")

        fun getCommentHint(): String? = commentHint.value
    }

    companion object {
        private val INSTANCE = AppSettings()

        @JvmStatic
        fun getInstance(): AppSettings = INSTANCE
    }

    /**
     * The location prompt the settings may carry: its title (a format of the place and district),
     * subtitle, two buttons and the tracking event shown with it; disabled turns it off.
     */
    class LocationPrompt {
        var disabled: Boolean = false
        var trackKey: String? = null
        var events: MutableList<TrackParam>? = null
        var title: String = ""
        var subTitle: String = ""
        var buttonActions: List<ButtonAction?> = emptyList()
    }

    /** A button of the location prompt: its title, the schema URL it opens and its tracking event. */
    class ButtonAction {
        var title: String = ""
        var url: String? = null
        var trackKey: String? = null
        var events: MutableList<TrackParam>? = null
    }

    /** One parameter of a tracking event. */
    class TrackParam(val key: String, val value: Any?)
}

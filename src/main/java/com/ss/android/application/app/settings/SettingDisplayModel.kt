package com.ss.android.application.app.settings

import androidx.lifecycle.MutableLiveData
import com.ss.android.framework.sharedpref.LiveValueHolder

/**
 * How the feed shows its sources, kept in the "setting_display" preferences.
 */
class SettingDisplayModel private constructor() : LiveValueHolder() {
    override val prefName: String = "setting_display"
    override val migrationVersion: Int = 0
    override fun onMigrate(version: Int) {}

    /** 0: a tap on a source's avatar opens the item; other values open the source's profile. */
    @JvmField
    val profileDisplayMode = IntProperty("profile_display_mode", 1)

    /** Whether a cell shows a follow button in place of the source's name; observers hear changes. */
    @JvmField
    val feedFollowEnabled = MutableLiveData<Boolean>(true)

    fun getProfileDisplayMode(): Int = profileDisplayMode.value

    /** Whether the match page's reminder guide was shown once already (it shows only the first time). */
    @JvmField
    val showSubscribeGuideInFootballMatchCard = Flag(BooleanProperty("show_subscribe_guide_in_football_match_card", false))

    /** A stored flag read and written by getValue/setValue. */
    class Flag(private val property: Property<Boolean>) {
        fun getValue(): Boolean = property.value

        fun setValue(value: Boolean) {
            property.value = value
        }
    }

    companion object {
        private val INSTANCE = SettingDisplayModel()

        @JvmStatic
        fun getInstance(): SettingDisplayModel = INSTANCE
    }
}

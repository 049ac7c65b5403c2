/*
 * Keeps community feature flags and a list of task categories in a preference store named
 * community_config, and exposes them through read-only getters. applySettings copies all six
 * values from AppSettings in one bulk call, in which SettingsWriter's run puts each value into the
 * shared BulkContentValues. The photo UGC and forced sign-in getters return true only when the
 * community-version flag is also set, so both depend on is_community_version being written as
 * well.
 */
package com.ss.android.application.community

import android.annotation.SuppressLint
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.AppSettings
import com.ss.android.framework.preference.LiveValueHolder

@SuppressLint("StaticFieldLeak")
object CommunityConfig: LiveValueHolder() {
    override fun getPrefName(): String = "community_config"
    /**
     * onMigrate does nothing, so no version step changes the stored values here.
     */
    override fun getMigrationVersion(): Int = 0
    override fun onMigrate(version: Int) {}

    private val showNotificationTab = BooleanProperty(
        "show_notification_tab",
        false
    )

    /**
     * Falls back to the property's own default, which is false, when no value is stored; the !!
     * holds only while that default stays non-null.
     */
    val isShowNotificationTab: Boolean
        get() = showNotificationTab.value ?: showNotificationTab.defaultValue!!
    //endregion

    //region isCommunityVersion
    private val isCommunityVersion = BooleanProperty("is_community_version", false)

    val IS_COMMUNITY_VERSION: Boolean
        get() = isCommunityVersion.value ?: false
    //endregion

    //region enablePhotoUgc
    private val enablePhotoUgc = BooleanProperty("enable_ugc_photo", false)

    /**
     * Gated on the community flag: enable_ugc_photo true with is_community_version false still
     * yields false.
     */
    val isPhotoUgcEnabled: Boolean
        get() = enablePhotoUgc.value && isCommunityVersion.value
    //endregion

    //region showTopicTab
    private val showTopicTab = BooleanProperty(
        "show_topic_tab",
        false
    )

    val isShowTopicTab: Boolean
        get() = showTopicTab.value ?: false
    //endregion

    //region ugcTaskCategories
    private val ugcTaskCategories = ObjectProperty(
        "show_ugc_task_categories", listOf("0", "13", "392"),
        object : LiveValueHolder.TypeTokenProvider<List<String>>() {
            // The anonymous TypeToken subclass keeps the List<String> argument at runtime, so Gson
            // can read the stored JSON back as a list of strings.
            override fun getTypeToken(): TypeToken<List<String>> = object : TypeToken<List<String>>() {}
        }
    )
    //endregion

    //region forceSignInWhenAction
    private val forceSignInWhenAction = BooleanProperty(
        "is_force_signin_when_action",
        false
    )

    val isForceSignInWhenAction: Boolean
        get() = forceSignInWhenAction.value && isCommunityVersion.value
    //endregion

    fun applySettings(setting: AppSettings) {
        // Passes a SettingsWriter as the callback, so every property write in its run goes through
        // one bulk context.
        bulk(SettingsWriter(setting))
    }

    class SettingsWriter(private val setting: AppSettings) : LiveValueHolder.BulkWriteCallback {
        companion object {
            /** The punster icon by user names is a community-version feature. */
            @JvmStatic
            fun shouldShowPunsterIcon(): Boolean = IS_COMMUNITY_VERSION
        }

        /**
         * with(CommunityConfig) makes the object the receiver, so each put targets its private
         * property and adds to c instead of being written on its own.
         */
        override fun run(c: LiveValueHolder.BulkContentValues) {
            with(CommunityConfig) {
                showNotificationTab.put(setting.showNotificationTab, c)
                isCommunityVersion.put(setting.mIsCommunityVersion, c)
                enablePhotoUgc.put(setting.mEnablePhotoUgcInCommunity, c)
                showTopicTab.put(setting.mShowTopicTabInCommunity, c)
                ugcTaskCategories.put(setting.mShowUgcTaskCategories, c)
                forceSignInWhenAction.put(setting.mIsForceSignInWhenAction, c)
            }
        }
    }

}

package com.ss.android.framework.setting

import com.ss.android.framework.sharedpref.LiveValueHolder

/**
 * Local app settings, kept in the "app_settings" preferences.
 */
class AppSettings private constructor() {
    @JvmField
    val values = Values()

    class Values : LiveValueHolder() {
        override val prefName: String = "app_settings"
        override val migrationVersion: Int = 0
        override fun onMigrate(version: Int) {}

        /**
         * Whether the image loader writes its log.
         */
        @JvmField
        val enableImageLog = BooleanProperty("enable_image_log", false)

        /**
         * Whether videos draw on a SurfaceView instead of a TextureView.
         */
        @JvmField
        val videoSurfaceView = BooleanProperty("video_surface_view", false)

        /**
         * The ad type that debug builds give every feed ad (AdTypeUtils); 0 keeps the ads' own.
         */
        @JvmField
        val debugAdType = IntProperty("debug_ad_type", 0)
    }

    /** The ad type that debug builds give every feed ad; 0 for none. */
    fun getDebugAdType(): Int = values.debugAdType.value

    companion object {
        private val INSTANCE = AppSettings()

        @JvmStatic
        fun getInstance(): AppSettings = INSTANCE
    }
}

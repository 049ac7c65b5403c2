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
    }

    companion object {
        private val INSTANCE = AppSettings()

        @JvmStatic
        fun getInstance(): AppSettings = INSTANCE
    }
}

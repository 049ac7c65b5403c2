package com.ss.android.application.app.browser.gecko

import android.content.Context
import java.io.File

/**
 * Sets up the offline web packages (Gecko). It is ready once the folder of the packages is there,
 * with the pages of every channel the settings name; until then pages load from the app's assets.
 * This build fetches no packages, so it is ready only when they were put there.
 */
object GeckoInitializer {
    @Volatile
    @JvmStatic
    var isReady: Boolean = false
        private set

    @JvmStatic
    fun init(context: Context) {
        val root = File(WebOfflineConfig.GetOfflineRootPath())
        if (!root.exists()) {
            root.mkdirs()
        }
        val channels = GeckoClientSettingModel.getInstance().mChannels.value
        isReady = channels.isNotEmpty() && channels.all { File(root, it).isDirectory }
    }
}

package com.ss.android.application.article.video.config

import com.ss.android.framework.sharedpref.LiveValueHolder

/**
 * The video settings, kept in the "video_settings" preferences: how videos are fetched ahead
 * (through the local proxy or the engine's own cache) and how they are decoded.
 */
object VideoConfig : LiveValueHolder() {
    override val prefName: String = "video_settings"
    override val migrationVersion: Int = 0
    override fun onMigrate(version: Int) {}

    /** Off by default: the build carries no local video proxy, so videos are cached by the engine. */
    @JvmField
    val proxyDisabled = BooleanProperty("proxy_disabled", true)

    @JvmField
    val downloadDisabled = BooleanProperty("download_disabled", false)

    @JvmField
    val hardwareDecode = BooleanProperty("hardware_decode", true)

    @JvmStatic
    fun isProxyDisabled(): Boolean = proxyDisabled.value

    @JvmStatic
    fun isDownloadDisabled(): Boolean = downloadDisabled.value

    /** Off by default: whether videos shown under an article are fetched ahead. */
    @JvmField
    val autoDownload = BooleanProperty("auto_download", false)

    fun isAutoDownload(): Boolean = autoDownload.value

    @JvmStatic
    fun getInstance(): VideoConfig = this
}

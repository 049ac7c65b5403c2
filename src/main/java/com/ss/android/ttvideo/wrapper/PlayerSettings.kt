package com.ss.android.ttvideo.wrapper

import com.ss.android.application.article.video.config.VideoConfig

/**
 * The settings the engine adapter applies to each video.
 */
object PlayerSettings {
    fun isHardwareDecodeEnabled(): Boolean = VideoConfig.hardwareDecode.value
}

package com.ss.android.ttvideo.wrapper

import com.ss.ttvideoengine.model.VideoModel
import tv.danmaku.ijk.media.player.entity.VideoModelProxy

/**
 * Turns the player's description of a video into the engine's model.
 */
object VideoModelConverter {
    /** Each resolution name with its play url, in the proxy's order. */
    @JvmStatic
    fun convert(proxy: VideoModelProxy): VideoModel {
        val urls = LinkedHashMap<String, String>()
        proxy.resolutionList.forEachIndexed { index, resolution ->
            proxy.urlList.getOrNull(index)?.let { urls[resolution] = it }
        }
        return VideoModel(urls)
    }
}

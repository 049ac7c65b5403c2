package com.ss.android.ttvideo.wrapper

import android.content.Context
import com.ss.android.application.article.video.network.VideoNetworkClient
import com.ss.android.utils.kit.Logger
import com.ss.ttvideoengine.TTVideoEngine

/**
 * The app's wrapper of the outside video engine: it keeps the app's context and network client,
 * makes the engines the players drive, and has videos fetched ahead into the engine's cache.
 */
object VideoEngineWrapper {
    private const val TAG = "VideoEngineWrapper"
    /** How much of a video a cache task fetches ahead. */
    private const val CACHE_SIZE = 1024L * 1024L

    @Volatile
    var context: Context? = null
        private set

    @Volatile
    var networkClient: VideoNetworkClient? = null

    @Volatile
    private var debugEnabled = false

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /** Logs the engines made and the cache tasks started. */
    @JvmStatic
    fun setDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    fun createEngine(context: Context): TTVideoEngine {
        if (debugEnabled) {
            Logger.d(TAG, "engine created")
        }
        return TTVideoEngine(context.applicationContext, 0)
    }

    /** Fetches the start of the video at url into the engine's cache, under key. */
    @JvmStatic
    fun cacheVideo(key: String?, videoId: String?, url: String, priority: Int) {
        if (debugEnabled) {
            Logger.d(TAG, "cache $videoId under $key, priority $priority")
        }
        TTVideoEngine.addTask(url, videoId, key, CACHE_SIZE)
    }
}

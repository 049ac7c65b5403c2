/*
 * Records which URLs went to which cache path and starts the caching. The Builder gathers a task's
 * settings. Its start method takes the first URL and stores it against the key in either the
 * preload (SDK) map or the proxy map. It then hands the task to the engine wrapper when config
 * disables the proxy or downloads, and to the proxy preloader otherwise. Each map is locked on
 * itself for every write.
 */
package com.ss.android.application.article.video.download

import com.ss.android.application.article.video.config.VideoConfig
import com.ss.android.ttvideo.wrapper.VideoEngineWrapper
import com.toutiao.proxyserver.Preloader

object DownloadUrlCache {
    /**
     * Both maps go from URL to cache key, and a null key is never stored.
     */
    private val sdkUrlMap = LinkedHashMap<String, String?>()
    private val proxyUrlMap = LinkedHashMap<String, String?>()

    fun setDebugEnabled(enabled: Boolean) {
        VideoEngineWrapper.setDebugEnabled(enabled)
    }

    /**
     * preload true picks the SDK map and false picks the proxy map; removeUrl uses the same split,
     * so a URL must be removed with the flag it was cached with.
     */
    fun cacheUrl(url: String, key: String?, preload: Boolean) {
        if (preload) {
            putSdkUrl(url, key)
        } else {
            putProxyUrl(url, key)
        }
    }

    fun putProxyUrl(url: String, key: String?) {
        key?.let {
            synchronized(proxyUrlMap) {
                proxyUrlMap.put(url, key)
            }
        }
    }

    fun putSdkUrl(url: String, key: String?) {
        synchronized(sdkUrlMap) {
            key?.let { sdkUrlMap.put(url, key) }
        }
    }

    fun removeUrl(url: String?, preload: Boolean) {
        if (preload) {
            removeSdkUrl(url)
        } else {
            removeProxyUrl(url)
        }
    }

    fun removeProxyUrl(url: String?) {
        synchronized(proxyUrlMap) {
            url?.let {
                proxyUrlMap.remove(url)
            }
        }
    }

    fun removeSdkUrl(url: String?) {
        synchronized(sdkUrlMap) {
            url?.let {
                sdkUrlMap.remove(url)
            }
        }
    }

    fun newBuilder() = Builder()

    class Builder {
        private var videoId: String? = null
        private var key: String? = null
        private var preloadEnabled = false
        private var loopEnabled = false
        private var priority = 0
        private var urls: Array<out String>? = null

        fun setPreloadEnabled(enabled: Boolean) = apply {
            this.preloadEnabled = enabled
        }

        fun setLoopEnabled(enabled: Boolean) = apply {
            this.loopEnabled = enabled
        }

        fun setPriority(priority: Int) = apply {
            this.priority = priority
        }

        fun setVideoId(vId: String) = apply {
            this.videoId = vId
        }

        fun setKey(key: String) = apply {
            this.key = key
        }

        fun setUrls(vararg urls: String) = apply {
            this.urls = urls
        }

        fun start() {
            // With no URLs set, or an empty list, start returns without caching or preloading
            // anything.
            val url = urls?.firstOrNull() ?: return
            DownloadUrlCache.cacheUrl(url, key, preloadEnabled)
            // If either flag is set, the task goes to the engine wrapper, which gets the video ID
            // but not the loop or preload settings.
            if (VideoConfig.isProxyDisabled() || VideoConfig.isDownloadDisabled()) {
                VideoEngineWrapper.cacheVideo(key, videoId, url, priority)
            } else {
                Preloader.getInstance()
                    .startPreloadTask(preloadEnabled, loopEnabled, priority, key, url)
            }
        }
    }
}

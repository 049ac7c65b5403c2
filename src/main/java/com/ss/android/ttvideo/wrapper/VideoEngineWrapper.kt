package com.ss.android.ttvideo.wrapper

import android.content.Context
import com.ss.android.application.article.video.network.VideoNetworkClient

/**
 * The app's wrapper of the outside video engine, which is not in the build: a plain stand-in that
 * keeps its context and network client and plays nothing.
 */
object VideoEngineWrapper {
    @Volatile
    var context: Context? = null
        private set

    @Volatile
    var networkClient: VideoNetworkClient? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}

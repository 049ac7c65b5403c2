package com.ss.android.application.video.holder

import com.ss.android.application.article.video.DefaultVideoPlayer
import com.ss.android.application.article.video.DownloadRequest

object VideoPlayerHolder {
    private var videoPlayer: DownloadRequest = DefaultVideoPlayer()

    fun getVideoPlayer() = videoPlayer
}

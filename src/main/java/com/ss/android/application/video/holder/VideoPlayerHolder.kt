/*
 * Process-wide singleton that creates one NativeVideoPlayer when first accessed and exposes it
 * only as a DownloadRequest.
 */
package com.ss.android.application.video.holder

import com.ss.android.application.article.video.NativeVideoPlayer
import com.ss.android.application.article.video.DownloadRequest

object VideoPlayerHolder {
    private var videoPlayer: DownloadRequest = NativeVideoPlayer()

    fun getVideoPlayer() = videoPlayer
}

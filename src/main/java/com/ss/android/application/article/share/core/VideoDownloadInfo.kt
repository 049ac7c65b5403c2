/*
 * Holds read-only values about a video to download: id, optional title, hit text, count and
 * enabled flag.
 */
package com.ss.android.application.article.share.core

class VideoDownloadInfo(
    /**
     * 需要下载的视频id
     */
    val videoId: String,
    val title: String?,
    /**
     * 下载命中文案
     */
    val downloadHitStr: String,
    val hitCount: Int,
    val enabled: Boolean
)

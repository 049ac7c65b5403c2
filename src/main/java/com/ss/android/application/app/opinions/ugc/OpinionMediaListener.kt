package com.ss.android.application.app.opinions.ugc

import com.bytedance.mediachooser.album.AlbumHelper

/** Told when a picked image or video in the post editor is tapped or deleted. */
interface OpinionMediaListener {
    fun onMediaClick(mediaInfo: AlbumHelper.MediaInfo, isVideo: Boolean)

    fun onMediaDelete(mediaInfo: AlbumHelper.MediaInfo)
}

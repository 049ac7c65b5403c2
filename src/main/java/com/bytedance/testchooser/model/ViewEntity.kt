package com.bytedance.testchooser.model

import com.bytedance.mediachooser.album.AlbumHelper

/**
 * One media cell of the chooser's grid: the image or video it shows.
 */
class ViewEntity(private val mediaInfo: AlbumHelper.MediaInfo?) {
    fun getMediaInfo(): AlbumHelper.MediaInfo? = mediaInfo
}

package com.ss.android.application.app.opinions.ugc

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.mediachooser.album.AlbumHelper
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.opinion.OpinionSettingsHolder

/**
 * The state of the post editor: the post type (0 text, 1 repost, 2 images, 3 video), the length
 * of the text, the picked media and the item being reposted.
 */
class OpinionPostViewModel : ViewModel() {
    private val postType = MutableLiveData<Int>()
    private val textCount = MutableLiveData<Int>()
    private val mediaList = MutableLiveData<ArrayList<AlbumHelper.MediaInfo>>()
    private var repostItem: CellRef? = null

    fun getPostType(): MutableLiveData<Int> = postType

    fun getTextCount(): MutableLiveData<Int> = textCount

    fun getMediaList(): MutableLiveData<ArrayList<AlbumHelper.MediaInfo>> = mediaList

    /** The longest text a post may have (the "editor_max_input_length" setting). */
    fun getMaxTextLength(): Int = OpinionSettingsHolder.settingsHolder.value.editorSetting.inputMaxLength

    fun setRepostItem(item: CellRef?) {
        repostItem = item
    }

    fun getRepostItem(): CellRef? = repostItem

    /** The picked media, as the chooser is handed them to show them selected. */
    fun getSelectedMediaList(): ArrayList<AlbumHelper.MediaInfo> = ArrayList(mediaList.value.orEmpty())

    /** Removes [mediaInfo]; with the last one gone the post is a text post again. */
    fun removeMedia(mediaInfo: AlbumHelper.MediaInfo) {
        val list = ArrayList(mediaList.value.orEmpty())
        list.remove(mediaInfo)
        if (list.isEmpty()) {
            postType.value = 0
        }
        mediaList.value = list
    }
}

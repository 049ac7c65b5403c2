package com.bytedance.testchooser.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.mediachooser.album.AlbumHelper

/**
 * The media chooser's picks, in the order they were picked; observers hear each change.
 */
class BuzzMediaChooserViewModel2 : ViewModel() {
    private val selected = MutableLiveData<List<AlbumHelper.MediaInfo>>(emptyList())

    val selectedMedia: LiveData<List<AlbumHelper.MediaInfo>>
        get() = selected

    fun getSelectedCount(): Int = selected.value?.size ?: 0

    fun getSelectedList(): ArrayList<AlbumHelper.MediaInfo> = ArrayList(selected.value ?: emptyList())

    /** The position of the pick among the picks, or -1 if it is not picked. */
    fun indexOf(media: AlbumHelper.MediaInfo): Int = selected.value?.indexOf(media) ?: -1

    fun setSelected(media: List<AlbumHelper.MediaInfo>) {
        selected.value = ArrayList(media)
    }

    /** Unpicks a picked media, or picks it while fewer than [maxCount] are picked. */
    fun toggle(media: AlbumHelper.MediaInfo, maxCount: Int) {
        val list = getSelectedList()
        if (!list.remove(media)) {
            if (list.size >= maxCount) {
                return
            }
            list.add(media)
        }
        selected.value = list
    }
}

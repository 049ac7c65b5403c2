package com.ss.android.application.app.opinions.ugc.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.mediachooser.album.AlbumHelper
import com.ss.android.application.app.opinions.ugc.OpinionMediaListener
import com.ss.android.article.master.R

/** The picked images (media type 1) or video (2) of the post editor, in a row. */
class OpinionMediaAdapter(private val listener: OpinionMediaListener) : RecyclerView.Adapter<MediaViewHolder>() {
    private val items = ArrayList<AlbumHelper.MediaInfo>()
    private var mediaType = 1

    fun setMediaType(type: Int) {
        mediaType = type
    }

    /** Shows [list] (nothing for null); [notify] redraws the list at once. */
    fun setData(list: List<AlbumHelper.MediaInfo>?, notify: Boolean) {
        items.clear()
        list?.let { items.addAll(it) }
        if (notify) {
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder =
        MediaViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.opinion_media_item_layout, parent, false), listener)

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        holder.bind(items[position], mediaType == 2)
    }
}

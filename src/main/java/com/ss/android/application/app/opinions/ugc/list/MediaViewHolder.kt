/*
 * Shows one AlbumHelper.MediaInfo in an inflated item view and passes taps on to the
 * OpinionMediaListener it was built with. The adapter calls bind for each position, and each call
 * replaces both click lambdas, so a recycled holder reports the item it shows now.
 */
package com.ss.android.application.app.opinions.ugc.list

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bytedance.mediachooser.album.AlbumHelper
import com.ss.android.application.app.opinions.ugc.OpinionMediaListener
import com.ss.android.article.master.R
import java.io.File

/** One picked image or video in the post editor: its picture and a delete button. */
class MediaViewHolder(itemView: View, private val listener: OpinionMediaListener) : RecyclerView.ViewHolder(itemView) {
    /**
     * The !! makes a layout that lacks any of these three ids fail as soon as the holder is built.
     */
    private val imageView: ImageView = itemView.findViewById(R.id.opinion_media_item_image)!!
    private val deleteView: View = itemView.findViewById(R.id.opinion_media_item_delete)!!
    private val videoMark: View = itemView.findViewById(R.id.opinion_media_item_video_mark)!!

    fun getImageView(): ImageView = imageView

    fun bind(mediaInfo: AlbumHelper.MediaInfo, isVideo: Boolean) {
        // The thumbnail path is used first, and showImagePath only when thumbImagePath is null.
        Glide.with(imageView).load(File(mediaInfo.thumbImagePath ?: mediaInfo.showImagePath)).into(imageView)
        videoMark.visibility = if (isVideo) View.VISIBLE else View.GONE
        imageView.setOnClickListener { listener.onMediaClick(mediaInfo, isVideo) }
        deleteView.setOnClickListener { listener.onMediaDelete(mediaInfo) }
    }
}

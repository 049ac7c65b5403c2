package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.ss.android.application.article.feed.model.FeedCellData
import com.ss.android.article.master.R
import com.ss.android.uilib.base.SSImageView

/**
 * The large image of an opinion: the image, a container a video player can be put in, and, for a
 * video, its play icon and duration over the cover.
 */
class OpinionLargeImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val fragment_container: View
    val large_image: SSImageView
    val mVideoCoverTimeTxt: TextView
    val mVideoCoverPlayIcon: View

    init {
        View.inflate(context, R.layout.opinion_large_image_view, this)
        fragment_container = findViewById(R.id.opinion_large_image_fragment_container)!!
        large_image = findViewById(R.id.large_image)!!
        mVideoCoverTimeTxt = findViewById(R.id.opinion_large_image_video_time)!!
        mVideoCoverPlayIcon = findViewById(R.id.opinion_large_image_play_icon)!!
    }

    /** Hands this layout's image views to [layoutVal], which the cell's cover is drawn through. */
    fun bindLayoutVal(layoutVal: FeedCellData) {
        layoutVal.imageView = large_image
        layoutVal.playIcon = mVideoCoverPlayIcon
        layoutVal.infoView = mVideoCoverTimeTxt
        layoutVal.container = fragment_container as? ViewGroup
        layoutVal.clickTarget = large_image
    }
}

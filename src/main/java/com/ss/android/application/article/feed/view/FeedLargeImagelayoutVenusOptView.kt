/*
 * Inflates its layout once, and on each bind stores its picture view and play icon into the given
 * FeedCellData; this view loads no picture itself.
 */
package com.ss.android.application.article.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ss.android.application.article.feed.model.FeedCellData
import com.ss.android.article.master.R
import com.ss.android.uilib.base.SSImageView

/**
 * The large picture of a video cell, with its play icon; it hands its views to the cell's data.
 */
class FeedLargeImagelayoutVenusOptView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Both views are looked up once in init and never change, so every bind hands out the same
     * instances.
     */
    private val largeImage: SSImageView
    private val playIcon: View

    init {
        View.inflate(context, R.layout.feed_large_image_layout_venus_opt, this)
        largeImage = findViewById(R.id.large_image)
        playIcon = findViewById(R.id.large_image_play_icon)
    }

    /**
     * A null cellData is ignored. The same SSImageView goes into both largeImage and imageView, so
     * whatever is set through either field lands on one view.
     */
    fun bind(cellData: FeedCellData?) {
        cellData ?: return
        cellData.largeImage = largeImage
        cellData.imageView = largeImage
        cellData.playIcon = playIcon
    }
}

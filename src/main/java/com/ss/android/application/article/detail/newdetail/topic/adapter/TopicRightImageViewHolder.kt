/*
 * Adds a picture to the no-image row: the parent's bind fills the title, source and tap first,
 * then Glide loads the image.
 */
package com.ss.android.application.article.detail.newdetail.topic.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ss.android.application.article.article.CellRef
import com.ss.android.article.master.R

/**
 * An article row with its picture on the right, besides its title and source.
 */
class TopicRightImageViewHolder(view: View, adapter: TopicBaseAdapter<CellRef, TopicModuleViewHolder>) :
    TopicNoImageViewHolder(view, adapter) {
    private val imageView: ImageView = view.findViewById(R.id.topic_article_image)

    override fun bind(data: CellRef, position: Int, hideDivider: Boolean) {
        super.bind(data, position, hideDivider)
        // The middle image is preferred and the large one is used when it is null; with neither,
        // Glide gets a null URL.
        val image = data.article?.mMiddleImage ?: data.article?.mLargeImage
        Glide.with(imageView).load(image?.mImageInfoUrl).placeholder(R.drawable.topic_image_placeholder).into(imageView)
    }
}

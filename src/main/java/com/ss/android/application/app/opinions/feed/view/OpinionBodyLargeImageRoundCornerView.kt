/*
 * Opinion large-image body that inherits all binding and click handling from its parent and only
 * swaps in a different layout resource.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import com.ss.android.article.master.R

class OpinionBodyLargeImageRoundCornerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : OpinionBodyLargeImageView(context, attrs, defStyleAttr) {
    override fun getLayoutId() = R.layout.opinion_round_corner_large_image_layout
}

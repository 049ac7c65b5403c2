package com.ss.android.application.app.opinions.feed.item

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.article.master.R

/**
 * Feed holder for a repost of an opinion with two images: laid out as a two-image opinion whose
 * body is the repost body, the reposter's text above the reposted opinion's two images.
 */
class RepostDoubleImageItem(parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context, listContext: ArticleFeedCallback, layoutType: Int)
    : OpinionDoubleImageItem(parent, listAdapter, context, listContext, layoutType) {

    override fun getLayoutId(): Int = R.layout.opinion_feed_item_layout_repost_double_image

    override fun getDeleteLayoutId(): Int = R.layout.opinion_feed_item_layout_repost_double_image_with_delete
}

package com.ss.android.application.app.opinions.feed.item

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback

/**
 * Feed holder for a repost of an opinion with a video: shown as a repost of a large-image opinion,
 * whose nested body draws the video's cover with its play icon.
 */
class RepostVideoItem(parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context, listContext: ArticleFeedCallback, layoutType: Int)
    : RepostLargeImageItem(parent, listAdapter, context, listContext, layoutType)

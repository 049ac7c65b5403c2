package com.ss.android.application.app.opinions.feed.item

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback

/**
 * Feed holder for an opinion with a video: shown as a large-image opinion, whose body draws the
 * video's cover with its play icon and duration and hands taps on it to the feed.
 */
class OpinionVideoItem(parent: ViewGroup,
                       listAdapter: ArticleListAdapter,
                       context: Context,
                       listContext: ArticleFeedCallback,
                       layoutMode: Int) : OpinionLargeImageItem(parent, listAdapter, context, listContext, layoutMode)

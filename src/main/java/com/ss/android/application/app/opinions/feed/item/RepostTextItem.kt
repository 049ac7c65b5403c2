package com.ss.android.application.app.opinions.feed.item

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback

/**
 * Feed holder for a repost of a text-only opinion: shown as a repost without images, the reposted
 * text nested under the reposter's.
 */
class RepostTextItem(parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context, listContext: ArticleFeedCallback, layoutType: Int)
    : RepostNoImageItem(parent, listAdapter, context, listContext, layoutType)

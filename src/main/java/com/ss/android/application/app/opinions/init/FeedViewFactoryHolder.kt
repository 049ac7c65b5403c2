/*
 * Maps an adapter view type to the matching opinion or repost feed item, passing the same five
 * constructor arguments to each. Thirteen view types are handled. OpinionCellFactory.createCell
 * calls createFeedCell and then adjusts the returned holder for delete mode and callbacks. Any
 * other view type gives null, so the caller receives no holder from this module for that type.
 */
package com.ss.android.application.app.opinions.init

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.app.opinions.feed.item.OpinionDoubleImageItem
import com.ss.android.application.app.opinions.feed.item.OpinionFourImageItem
import com.ss.android.application.app.opinions.feed.item.OpinionLargeImageItem
import com.ss.android.application.app.opinions.feed.item.OpinionNoImageFeedItem
import com.ss.android.application.app.opinions.feed.item.OpinionRepostArticleFeedItem
import com.ss.android.application.app.opinions.feed.item.OpinionRepostDeletedFeedItem
import com.ss.android.application.app.opinions.feed.item.OpinionVideoItem
import com.ss.android.application.app.opinions.feed.item.RepostDoubleImageItem
import com.ss.android.application.app.opinions.feed.item.RepostLargeImageItem
import com.ss.android.application.app.opinions.feed.item.RepostNoImageItem
import com.ss.android.application.app.opinions.feed.item.RepostTextItem
import com.ss.android.application.app.opinions.feed.item.RepostTripleImageItem
import com.ss.android.application.app.opinions.feed.item.RepostVideoItem
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback

/**
 * @see OpinionCellFactoryHolder
 */
class FeedViewFactoryHolder {
    /**
     * Kept in a companion object so OpinionCellFactory can call createFeedCell statically, without
     * creating a FeedViewFactoryHolder instance.
     */
    companion object {
        /**
         * 根据viewType生成不同类型的view
         *
         * @param parent 父布局
         */
        fun createFeedCell(viewType: Int, parent: ViewGroup, context: Context,
                           listAdapter: ArticleListAdapter, listContext: ArticleFeedCallback,
                           position: Int): ArticleFeedHolder? {
            // Each branch returns at once, so the first matching constant wins. If two
            // ArticleListAdapter constants shared a value, only the earlier branch would ever be
            // built. Example: VIEW_TYPE_REPOST_VIDEO yields a RepostVideoItem bound to the given
            // parent, adapter, context, callback and position.
            when (viewType) {
                ArticleListAdapter.VIEW_TYPE_OPINION_NO_IMAGE -> return OpinionNoImageFeedItem(parent, listAdapter, context, listContext, position)
                ArticleListAdapter.VIEW_TYPE_OPINION_LARGE_IMAGE -> return OpinionLargeImageItem(parent, listAdapter, context, listContext, position)
                ArticleListAdapter.VIEW_TYPE_OPINION_DOUBLE_IMAGE -> return OpinionDoubleImageItem(parent, listAdapter, context, listContext, position)
                ArticleListAdapter.VIEW_TYPE_OPINION_VIDEO -> return OpinionVideoItem(parent, listAdapter, context, listContext, position)
                ArticleListAdapter.VIEW_TYPE_OPINION_FOUR_IMAGE -> return OpinionFourImageItem(parent, listAdapter, context, listContext, position)
                ArticleListAdapter.VIEW_TYPE_REPOST_NO_IMAGE -> return RepostNoImageItem(parent, listAdapter, context, listContext, position)
                ArticleListAdapter.VIEW_TYPE_REPOST_LARGE_IMAGE -> return RepostLargeImageItem(parent, listAdapter, context, listContext, position)
                ArticleListAdapter.VIEW_TYPE_REPOST_DOUBLE_IMAGE -> return RepostDoubleImageItem(parent, listAdapter, context, listContext, position)
                ArticleListAdapter.VIEW_TYPE_REPOST_TRIPLE_IMAGE -> return RepostTripleImageItem(parent, listAdapter, context, listContext, position)
                ArticleListAdapter.VIEW_TYPE_REPOST_VIDEO -> return RepostVideoItem(parent, listAdapter, context, listContext, position)
                // Deleted reposts and reposts of articles get their own items rather than one of
                // the image-count layouts used above.
                ArticleListAdapter.VIEW_TYPE_OPINION_REPOST_DELETED -> return OpinionRepostDeletedFeedItem(parent, listAdapter, context, listContext, position)
                ArticleListAdapter.VIEW_TYPE_OPINION_REPOST_ARTICLE -> return OpinionRepostArticleFeedItem(parent, listAdapter, context, listContext, position)
                ArticleListAdapter.VIEW_TYPE_REPOST_TEXT -> return RepostTextItem(parent, listAdapter, context, listContext, position)
            }
            // Reached for every view type not listed above. OpinionCellFactory passes this null
            // straight back to its caller.
            return null
        }
    }
}

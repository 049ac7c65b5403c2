/*
 * Topic card variant that keeps all binding, click handling and attach reporting from
 * TopicCardHolder and only supplies the middle layout. That layout must contain every view id the
 * parent's bindViews looks up.
 */
package com.ss.android.application.article.feed.holder.card

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.params.EventParamHelper

class TopicCardMiddleHolder(parent: ViewGroup,
                            context: Context, listAdapter: ArticleListAdapter,
                            listContext: ArticleFeedCallback,
                            eventParamHelper: EventParamHelper
) : TopicCardHolder(parent, context, listAdapter, listContext, eventParamHelper) {

    override fun getLayoutId(): Int {
        return R.layout.feed_item_milevik_topic_card_venus_opt_middle
    }
}

package com.ss.android.application.app.opinions.feed.head

import android.view.View
import com.ss.android.application.article.article.Article
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * The presenter of an opinion's author header (OpinionHeadView): binds the author of an article,
 * takes the header's pop icon taps and hears follow changes.
 */
interface HeadPresenter {
    /** Shows [article]'s author; [isChannel]: in a feed (not a detail page); [isSelf]: the user's own post. */
    fun bind(article: Article, isChannel: Boolean, isSelf: Boolean)

    fun setStatisticHelper(helper: EventParamHelper)

    fun onPopIconClick(view: View)

    /** The follow state of [subscribeId] changed. */
    fun onSubscriptionChanged(subscribeId: Long, subscribed: Boolean)
}

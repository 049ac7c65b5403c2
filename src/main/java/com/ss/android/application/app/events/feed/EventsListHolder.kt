/*
 * View holder that reuses the coupon card holder but puts an EventsCard in its card slot.
 */
package com.ss.android.application.app.events.feed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.coupon.card.CouponCardViewHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.framework.statistic.params.EventParamHelper

class EventsListHolder(
    parent: ViewGroup,
    context: Context,
    listAdapter: ArticleListAdapter,
    listContext: ArticleFeedCallback,
    helper: EventParamHelper
) : CouponCardViewHolder(parent, context, listAdapter, listContext, helper) {

    override fun bindViews(view: View?, eventParamHelper: EventParamHelper?) {
        // Creates the card only once. Later bindViews calls keep the existing card and just run
        // initViews on the given view, which is skipped when the view is null.
        card = card ?: EventsCard(mContext, mListContext)
        view?.let { card?.initViews(it) }    }
}

/*
 * Feed card that shows a banner carousel: it supplies the banner card layout and passes view
 * lookup and data binding to a BannerViewPagerHolder. bindViews must run before bindData, because
 * bindData forwards the CellRef only when that inner holder exists. The position and fling flag
 * are ignored.
 */
package com.ss.android.application.article.feed.holder.card

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.params.EventParamHelper
import java.util.concurrent.atomic.AtomicBoolean

class BannerCardHolder(
    parent: ViewGroup,
    context: Context,
    listAdapter: ArticleListAdapter,
    listContext: ArticleFeedCallback,
    helper: EventParamHelper
) : BaseBannerCardHolder(parent, context, listAdapter, listContext, helper) {

    override fun bindViews(view: View, eventParamHelper: EventParamHelper) {
        // A new pager holder is made on each bindViews call and replaces any earlier one in the
        // inherited bannerHolder field.
        bannerHolder = BannerViewPagerHolder(mContext, mListContext)
        bannerHolder?.bindViews(view)
    }

    override fun bindData(
        e: CellRef?,
        i: Int, ab: AtomicBoolean
    ) {
        bannerHolder?.bindData(e)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_bd_banner_card
    }
}

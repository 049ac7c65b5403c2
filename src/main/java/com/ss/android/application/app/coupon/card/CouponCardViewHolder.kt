/*
 * Feed view holder that hands all card work to a CouponCardController. bindViews creates the
 * controller once and lets it find its views. Full binds pass the CellRef and position to it, and
 * payload binds forward only the payloads. Show, hide and release callbacks go straight through,
 * and the controller also serves as this holder's impression item.
 */
package com.ss.android.application.app.coupon.card

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.application.article.feed.holder.card.BaseFeedHolder
import com.ss.android.article.master.R
import com.ss.android.framework.impression.ImpressionHelper2
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.uilib.recyclerview.CardListener
import com.ss.android.uilib.recyclerview.ItemTypeListener
import java.util.concurrent.atomic.AtomicBoolean

open class CouponCardViewHolder(
    private val parent: ViewGroup,
    private val context: Context,
    private val listAdapter: ArticleListAdapter,
    private val listContext: ArticleFeedCallback,
    private val helper: EventParamHelper
) : BaseFeedHolder(parent, context, listAdapter, listContext, helper), ItemTypeListener, CardListener {
    /**
     * Null until bindViews runs, so every forwarding call below does nothing before then.
     */
    var card: CouponCardController? = null

    override fun bindViews(view: View?, eventParamHelper: EventParamHelper?) {
        if (card == null) {
            // Built from the base class's mContext and mListContext, and created only once even if
            // bindViews runs again.
            card = CouponCardController(mContext, mListContext)
        }
        view?.also {
            card?.initViews(it)
        }
    }

    override fun bindData(data: CellRef?, position: Int, isSelect: AtomicBoolean?) {
        data?.also {
            card?.bind(it, listAdapter, position)
        }
    }

    override fun bindData(
        data: CellRef?,
        position: Int,
        isSelect: AtomicBoolean?,
        payloads: List<Any>?
    ) {
        // Data and position are ignored here; only the payloads reach the controller.
        card?.bindPayloads(payloads)
    }

    override fun onShow() {
        card?.onShow()
    }

    override fun onHide() {
        card?.onHide()
    }

    override fun onRelease() {
        card?.onRelease()
    }

    override fun getLayoutId(): Int = R.layout.layout_coupon_card

    /**
     * Returns the controller so that impression tracking calls its onShow and onHide.
     */
    override fun getImpressionItem(): ImpressionHelper2? = card
}

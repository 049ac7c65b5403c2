/*
 * Binds an events cell through the coupon card controller it extends, passing the parsed
 * EventsRefModel and its items to the adapter.
 */
package com.ss.android.application.app.events.feed

import android.annotation.SuppressLint
import android.content.Context
import com.ss.android.application.app.coupon.card.CouponCardController
import com.ss.android.application.app.events.data.EventsRefModel
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.context.ArticleFeedCallback

class EventsCard(mContext: Context, mListCtx: ArticleFeedCallback) :
    CouponCardController(mContext, mListCtx) {
    @SuppressLint("SetTextI18n")
    override fun bindRef(ref: CellRef) {
        val eventsRefModel = ref.getModel(EventsRefModel::class.java)
        // The adapter receives the model and the cell even when the model is null, before the null
        // check below.
        mAdapter.setRefModel(eventsRefModel)
        mAdapter.pageInfo = ref
        if (eventsRefModel != null) {
            // Copies the card's impression id onto each item before the adapter gets the list, so
            // every item carries the card-level id. A null list is skipped.
            eventsRefModel.items?.forEach {
                it.imprId = eventsRefModel.imprId
            }
            mAdapter.setItems(eventsRefModel.items)
            text.text = eventsRefModel.cardText
        }
    }
}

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
    override fun bind(ref: CellRef) {
        // The card model may be null; the adapter still receives it and the ref, but items and
        // text are left as they were.
        val eventsRefModel = ref.getCardModel(EventsRefModel::class.java)
        adapter.setCardItem(eventsRefModel)
        adapter.setCellRef(ref)
        if (eventsRefModel != null) {
            // Copies the card's impression id onto every item before the list reaches the adapter.
            eventsRefModel.items?.forEach {
                it.imprId = eventsRefModel.imprId
            }
            adapter.setItems(eventsRefModel.items)
            localMark.text = eventsRefModel.cardText
        }
    }
}

/*
 * Binds a coupon card in a feed list and reports its impressions. The view work goes to a
 * CouponCardHolder presenter, which binds the views once at construction and later binds data,
 * with or without repin, and pauses or recycles images as the view attaches or detaches. The last
 * bound coupon data and the article class are kept, so reportImpression can build an event from
 * them together with category, entry and tab parameters from the feed callback.
 */
package com.ss.android.application.app.coupon.card

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.article.model.BaseCouponEventsInfo
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.framework.impression.ImpressionTarget
import com.ss.android.framework.statistic.event.EventBuilder
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.StatisticEvent2

open class CouponViewHolder(private val context: Context, private val rootView: View, private val listCtx: ArticleFeedCallback) : RecyclerView.ViewHolder(rootView) {
    private val presenter: CouponCardHolder = CouponCardHolder()
    private var eventsInfo: BaseCouponEventsInfo? = null
    private var articleClass: String? = null

    init {
        // Runs during construction, so the views are bound before the first bind call.
        refresh()
    }

    open fun refresh() {
        presenter.bindViews(rootView)
    }

    @SuppressLint("SetTextI18n")
    open fun bind(data: BaseCouponEventsInfo?, onClickListener: View.OnClickListener) {
        // Kept so that later impression reports describe the coupon shown most recently.
        eventsInfo = data
        presenter.bind(data, onClickListener)
    }

    fun bindDetail(data: BaseCouponEventsInfo?, onClickListener: View.OnClickListener) {
        eventsInfo = data
        // Same as bind, but the presenter uses its repin variant.
        presenter.bindWithRepin(data, onClickListener)
    }

    fun onAdapterAttached(adapter: ImpressionTarget) {
        onAdapterChanged(adapter)
    }

    fun onAdapterChanged(adapter: ImpressionTarget) {
    }

    fun onViewAttached() {
        presenter.pauseImages()
    }

    fun onViewDetached() {
        presenter.recycleImages()
    }

    fun reportImpression(viewTarget: ImpressionTarget) {
        sendEvent(eventsInfo, EventBuilder.Impression())
    }

    private fun sendEvent(eventsInfo: BaseCouponEventsInfo?, eventBuilder: StatisticEvent2) {
        // Each coupon field becomes null when no data has been bound, and the entry is still put
        // into the map.
        val extra = HashMap<String, Any?>()
        extra["category_name"] = listCtx.eventParamHelper.getParam("category_name")
        extra["enter_from"] = listCtx.eventParamHelper.getParam("enter_from")
        extra["view_tab"] = listCtx.eventParamHelper.getParam("view_tab")
        extra["group_id"] = eventsInfo?.groupId
        extra["media_id"] = eventsInfo?.media_id
        extra["impr_id"] = eventsInfo?.imprId
        extra["item_id"] = eventsInfo?.itemId
        // Stays null until setArticleClass is called.
        extra["article_class"] = articleClass
        // The extra values are merged into the event before it is reported.
        eventBuilder.combineMapV3(extra)
        EventReporter.report(eventBuilder)
    }

    fun setArticleClass(articleClass: String?) {
        this.articleClass = articleClass
    }
}

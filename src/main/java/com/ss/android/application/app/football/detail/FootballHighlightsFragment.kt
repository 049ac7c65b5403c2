/*
 * Runs a feed list in detail-page mode: it switches a placeholder view and swipe refresh around
 * each query, passes the vertical scroll direction to a registered ScrollCallback, and reports
 * category enter and stay events. Visibility drives the reporting. Becoming visible (a resume
 * while the hint is visible, or the hint turning true with a live view) stamps visibleStartTime
 * and reports an enter event. A pause, or the hint turning false, reports the stay time since that
 * stamp and clears it. checkState lets the host use a back press to return the list to its top.
 */
package com.ss.android.application.app.football.detail

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.event.AppEvents.ClickCategoryEvent
import com.ss.android.application.app.event.AppEvents.StayCategoryEvent
import com.ss.android.application.article.detail.DetailPlaceHolderView
import com.ss.android.application.article.feed.BaseFeedFragment
import com.ss.android.application.article.feed.FeedItem
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.event.EventReporter

class FootballHighlightsFragment : BaseFeedFragment() {
    /**
     * Start of the current visible span in epoch millis; 0 means no span is open, so reportStay
     * sends nothing.
     */
    private var visibleStartTime: Long = 0
    private var placeHolderView: DetailPlaceHolderView? = null
    private var callback: ScrollCallback? = null
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // A positive dy calls onScrollUp; a zero or negative dy calls onScrollDown, so a dy of
            // 0 also counts as down.
            if (dy > 0) {
                callback?.onScrollUp()
            } else {
                callback?.onScrollDown()
            }
        }
    }
    private var enterType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isInDetailPage = true
    }

    override fun onResume() {
        super.onResume()
        // On the first resume enterType is still null, so the visit is tagged "select_tab"; every
        // later resume tags it "resume".
        enterType = if (TextUtils.isEmpty(enterType)) "select_tab" else "resume"
        if (userVisibleHint) {
            visibleStartTime = System.currentTimeMillis()
            reportEnter()
        }
    }

    override fun onPause() {
        super.onPause()
        reportStay()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView?.addOnScrollListener(scrollListener)
        placeHolderView = view.findViewById(R.id.loading_placeholder)
        placeHolderView?.setRetryClickListener {
            // Swipe refresh stays off during the retry until onQueryResult finds data and turns it
            // back on.
            swipeRefreshLayout?.isEnabled = false
            placeHolderView?.showLoading()
            reloadData()
        }
    }

    /**
     * Takes a back press while the list is scrolled down: the list goes back to its top and the
     * page stays. Returns false at the top.
     */
    fun checkState(): Boolean {
        val list = recyclerView ?: return false
        if (!list.canScrollVertically(-1)) {
            return false
        }
        list.scrollToPosition(0)
        return true
    }

    fun setCallback(callback: ScrollCallback) {
        this.callback = callback
    }

    override fun getLayoutId(): Int {
        return R.layout.football_match_highlights_fragment
    }

    override fun onQueryStart(feedItem: FeedItem?) {
        super.onQueryStart(feedItem)
        feedItem?.requestType = 3
        // True when dataList is null or empty, so the loading placeholder covers only an empty
        // list; a refresh over existing items keeps them shown.
        if (dataList?.isEmpty() != false) {
            swipeRefreshLayout?.isEnabled = false
            placeHolderView?.showLoading()
        }
    }

    override fun onQueryResult(isPreLoadResult: Boolean, feedBean: FeedItem?) {
        super.onQueryResult(isPreLoadResult, feedBean)
        if (dataList != null && !dataList?.isEmpty()!!) {
            swipeRefreshLayout?.isEnabled = true
            placeHolderView?.showResult(true)
        } else {
            placeHolderView?.showResult(false, feedBean?.errorMessage)
        }
    }

    private fun reportEnter() {
        val clickEvent = ClickCategoryEvent()
        clickEvent.isSubCategory = 1
        val event = clickEvent.toV3(feedParamHelper)
        val params = LinkedHashMap<String, Any?>(4, 1.0f)
        params["enter_type"] = enterType
        event.combineMapV3(params)
        EventReporter.report(BaseApplication.getInstance(), event)
        // Restamps the start time so the stay span begins when the enter event was sent.
        visibleStartTime = System.currentTimeMillis()
    }


    private fun reportStay() {
        // A zero stamp means the span was already reported or never opened, so repeated pause or
        // hide calls send at most one stay event per span.
        if (visibleStartTime > 0) {
            val stayTime = System.currentTimeMillis() - visibleStartTime
            // If the clock moved backwards the span would be negative; it is clamped to 0.
            val validVisibleTime = Math.max(0L, stayTime)
            val category_stay_category = StayCategoryEvent()
            val stayParams = LinkedHashMap<String, Any?>(4, 1.0f)
            stayParams["enter_type"] = enterType
            // Stay time is sent in seconds: 2500 ms becomes 2.5.
            category_stay_category.mStayTime = validVisibleTime.toDouble() / 1000
            category_stay_category.isSubCategory = 1
            val stayEvent = category_stay_category.toV3(eventParamHelper)
            stayEvent.combineMapV3(stayParams)
            EventReporter.report(BaseApplication.getInstance(), stayEvent)
        }
        visibleStartTime = 0
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hint changes that come before the view exists are ignored; onResume then covers the
        // first enter event.
        if (isViewValid()) {
            if (isVisibleToUser) {
                visibleStartTime = System.currentTimeMillis()

                reportEnter()
            } else {
                reportStay()
            }
        }
    }

    override fun initData() {
    }
}

/*
 * Shows a module's articles as a vertical list under a header that holds the module name. The
 * constructor inflates the layout into this view and attaches a TimelineAdapter once. Each
 * bindModule call either hides the whole view when there are no articles, or gives the adapter a
 * tagged event source and the new articles and then makes the view visible. Because the adapter is
 * reused across binds, each bind replaces the previous list instead of appending to it.
 */
package com.ss.android.application.article.detail.newdetail.topic.timeline

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.application.article.detail.newdetail.topic.TopicPresenter
import com.ss.android.application.article.detail.newdetail.topic.adapter.TopicModuleAdapter
import com.ss.android.application.article.detail.newdetail.topic.refactor.AbsTopicModuleView
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicModule
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

class TopicTimelineView : AbsTopicModuleView {

    private var recyclerView: RecyclerView? = null
    private var adapter: TopicModuleAdapter? = null
    private var headerText: SSTextView? = null

    /**
     * Kotlin callers may pass only a Context; attrs defaults to null and defStyleAttr to 0.
     */
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        View.inflate(context, R.layout.topic_timeline_layout, this)
        // Gives the view a default ConstraintLayout size: full parent width, with height wrapping
        // the list.
        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        headerText = findViewById(R.id.topic_timeline_header_text)

        recyclerView = findViewById(R.id.topic_timeline_list)
        // Vertical and not reversed, so the first article is drawn at the top.
        recyclerView?.layoutManager = LinearLayoutManager(context, OrientationHelper.VERTICAL, false)

        adapter = TimelineAdapter(context)
        recyclerView?.adapter = adapter
    }

    override fun bindModule(module: TopicModule, presenter: TopicPresenter) {
        val articles = module.articles
        // A null or empty list sets the view to GONE, so it takes no space and the previous rows
        // are left untouched.
        if (articles.isNullOrEmpty()) {
            ViewUtils.setViewVisibility(this, View.GONE)
        } else {
            // Derives a child event helper from the presenter's helper, named "TopicTimelineView"
            // and tagged show_part=timeline.
            var eventParam = EventParamHelper(presenter.eventParamHelper, TopicTimelineView::class.java.simpleName)
            eventParam.addParam("show_part", "timeline")
            adapter?.setEventSource(presenter, eventParam)
            headerText?.text = module.name
            adapter?.replaceData(articles)
            ViewUtils.setViewVisibility(this, View.VISIBLE)
        }
    }
}

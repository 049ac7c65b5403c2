/*
 * Shows a module's extras as a horizontal list under a header and reports a TopicTwitterShowEvent
 * when the view is exposed. A single scroll listener is added to the ViewTreeObserver on attach
 * and removed on detach. On every scroll change, it measures how much of the view is on screen.
 * The impressionSent flag allows one report per exposure and is cleared once the view leaves the
 * screen. eventParamHelper is set only by bindModule with non-empty extras, so that call must come
 * before a report can be built.
 */
package com.ss.android.application.article.detail.newdetail.topic.twitter

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.application.app.topic.event.TopicTwitterShowEvent
import com.ss.android.application.article.detail.newdetail.topic.TopicPresenter
import com.ss.android.application.article.detail.newdetail.topic.refactor.AbsTopicModuleView
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicModule
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

import kotlin.math.min

class TopicTwitterView : AbsTopicModuleView {
    private val headerText: SSTextView
    private val recyclerView: RecyclerView
    private val adapter: TwitterAdapter

    /**
     * Rebuilt on every non-empty bind, and read when a show event is reported.
     */
    private lateinit var eventParamHelper: EventParamHelper
    /**
     * Tracks registration so the listener is added or removed at most once per attach cycle.
     */
    private var listening = false
    /**
     * True from the moment a report is sent until the view is seen off screen.
     */
    private var impressionSent = false
    /**
     * Created once in the constructor so that the same instance that was added can later be
     * removed.
     */
    private val scrollListener: ViewTreeObserver.OnScrollChangedListener

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.topic_twitter_layout, this)
        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        headerText = findViewById(R.id.topic_twitter_header_text)

        recyclerView = findViewById(R.id.topic_twitter_list)
        adapter = TwitterAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context, OrientationHelper.HORIZONTAL, false)
        recyclerView.adapter = adapter
        // Spacing between items is 5dp on each side, so neighbours end up 10dp apart. The list
        // ends get 16dp. With a single item, the position 0 branch wins and it gets 16dp left and
        // 5dp right.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                // Only the horizontal insets are set; the top and bottom offsets stay 0.
                if (position == 0) {
                    outRect.left = ViewUtils.dpToPx(context, 16).toInt()
                    outRect.right = ViewUtils.dpToPx(context, 5).toInt()
                } else if (position == adapter.itemCount - 1) {
                    outRect.set(ViewUtils.dpToPx(context, 5).toInt(), 0, ViewUtils.dpToPx(context, 16).toInt(), 0)
                } else {
                    outRect.set(ViewUtils.dpToPx(context, 5).toInt(), 0, ViewUtils.dpToPx(context, 5).toInt(), 0)
                }
            }
        })
        scrollListener = ViewTreeObserver.OnScrollChangedListener { reportExposureIfVisible() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerScrollListener()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterScrollListener()
    }

    override fun bindModule(module: TopicModule, presenter: TopicPresenter) {
        headerText.text = module.name
        // The header text is set even when the view is then hidden.
        if (module.extras.isNullOrEmpty()) {
            ViewUtils.setViewVisibility(this, View.GONE)
        } else {
            ViewUtils.setViewVisibility(this, View.VISIBLE)
            eventParamHelper = EventParamHelper(presenter.eventParamHelper, TopicTwitterView::class.java.simpleName)
            eventParamHelper.addParam("show_part", "from_twitter")
            // TwitterAdapter passes eventParams to holders when it creates them, so the source is
            // set before the data that triggers creation.
            adapter.setEventSource(presenter, eventParamHelper)
            adapter.replaceData(module.extras)
        }
    }

    private fun registerScrollListener() {
        if (!listening) {
            listening = true
            viewTreeObserver.addOnScrollChangedListener(scrollListener)
        }
    }

    private fun unregisterScrollListener() {
        if (listening) {
            listening = false
            viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        }
    }

    // Sends the show event once while more than 20% of the view is on screen; resets after it scrolls out.
    private fun reportExposureIfVisible() {
        // A hidden or detached view is skipped, and the flag keeps its current value.
        if (visibility != View.VISIBLE || parent == null) {
            return
        }
        // The parent's top and bottom are used as the window the view must overlap.
        val parent = parent as View
        val rect = Rect()
        // A false result means nothing is on screen, so the flag is reset and no report is
        // sent.
        val result = getGlobalVisibleRect(rect)

        var alphaOn = false
        if (result) {
            val top = rect.top
            val bottom = rect.bottom
            // A visible rect lying entirely above the parent's top, or entirely below its bottom,
            // counts as scrolled out.
            if (bottom <= parent.top) {
                impressionSent = false
            } else if (top >= parent.bottom) {
                impressionSent = false
            } else {
                // Example: a 300×200 view showing 300×50 gives 1.0 and 0.25, and min 0.25 > 0.2
                // reports. Showing 300×40 gives exactly 0.2, which does not report.
                val widthPortion = rect.width().toFloat() / width
                val heightPortion = rect.height().toFloat() / height
                alphaOn = min(widthPortion, heightPortion) > 0.2f
            }
        } else {
            impressionSent = false
        }
        // The flag is set before reporting, so later scroll events during the same exposure send
        // nothing.
        if (alphaOn && !impressionSent) {
            impressionSent = true
            EventReporter.report(TopicTwitterShowEvent(eventParamHelper))
        }
    }
}

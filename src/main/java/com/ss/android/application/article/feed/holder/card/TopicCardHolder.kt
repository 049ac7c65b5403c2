/*
 * Binds a feed topic card from the first non-null topic of a CellRef. It sets the title, last
 * publish time, comment and vote counts, tip and background image, and adds a debounced click that
 * goes to the feed callback. Each bind also registers an attach listener that reports a
 * TopicClickEvent once per attachment, using the attached flag that resetState clears. For cell
 * type 415, a pre-draw listener sets the title height once the title has been laid out. bindViews
 * must run first, because bindData writes the lateinit views it looks up; subclasses only change
 * the layout.
 */
package com.ss.android.application.article.feed.holder.card

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.application.app.core.AppData
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.application.app.topic.event.TopicClickEvent
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.article.NumberFormatter
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.application.article.feed.holder.layout.FeedResources
import com.ss.android.article.master.R
import com.ss.android.framework.AppInit
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.uilib.DebouncedClickListener
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.recyclerview.CardListener
import com.ss.android.uilib.recyclerview.ItemTypeListener
import com.ss.android.uilib.roundcorner.RoundCornerImageView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.app.DateTimeFormat
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Topic卡片
 */
open class TopicCardHolder(private val parent: ViewGroup,
                           private val context: Context,
                           private val listAdapter: ArticleListAdapter,
                           private val listContext: ArticleFeedCallback,
                           private val eventParamHelper: EventParamHelper
) : BaseFeedHolder(parent, context, listAdapter, listContext, eventParamHelper), ItemTypeListener,
    CardListener {
    private lateinit var topicTitle: SSTextView
    private lateinit var topicBackground: RoundCornerImageView
    private lateinit var topicInfoTime: SSTextView
    private lateinit var topicInfoCommentCount: SSTextView
    private lateinit var topicTip: SSTextView
    private lateinit var topicVoteCount: TextView
    private lateinit var topicVoteCountIcon: SSImageView
    /**
     * Assigned only for cell type 415, so any read of it for other cell types would throw.
     */
    private lateinit var bottomInfoLayout: LinearLayout
    /**
     * Last bound cell. The click and attach listeners read it when they fire, so they use the
     * latest bind and not the cell seen when they were created.
     */
    private var article: CellRef? = null
    /**
     * A single instance, so it can be removed before it is added again.
     */
    private val preDrawListener = TopicPreDrawListener()
    fun getListContext() = listContext

    override fun bindViews(topView: View, eventParamHelper: EventParamHelper) {
        topicTitle = topView.findViewById(R.id.feed_item_topic_title)
        topicBackground = topView.findViewById(R.id.feed_item_topic_background)
        topicInfoTime = topView.findViewById(R.id.feed_item_topic_info_time)
        topicInfoCommentCount = topView.findViewById(R.id.feed_item_topic_info_comment_count)
        topicTip = topView.findViewById(R.id.feed_item_topic_tip)
        topicVoteCount = topView.findViewById(R.id.feed_item_topic_vote_count)
        topicVoteCountIcon = topView.findViewById(R.id.feed_item_topic_vote_count_icon)
    }

    override fun bindData(
        m: CellRef?,
        i: Int,
        flingFlag: AtomicBoolean
    ) {
        // With no cell, no topic list, or a list of only nulls, the views and the stored cell keep
        // their previous values.
        if (m == null) return
        val topics = m.topicList ?: return
        val topic = topics.firstOrNull { it != null } ?: return
        article = m
        topicTitle.text = topic.name.toString()
        if (m.cellType == 415) {
            bottomInfoLayout = topView.findViewById(R.id.small_type_bottom_info)
            // Removing before adding keeps a single registration of the shared listener across
            // rebinds.
            topicTitle.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
            topicTitle.viewTreeObserver.addOnPreDrawListener(preDrawListener)
        }

        // A time of zero or less clears the text instead of formatting it.
        if (topic.lastPublishTime > 0) {
            topicInfoTime.text = DateTimeFormat(AppInit.app as Context, AppData.inst().getLocale())
                .formatTime(
                    mContext,
                    topic.lastPublishTime
                )
        } else {
            topicInfoTime.text = ""
        }
        topicInfoCommentCount.text = NumberFormatter.format(mContext, topic.commentCount)
        // Count and icon are hidden together when the vote count is zero or less, and the text is
        // set only when the count is shown.
        val voteVisible = topic.voteCount > 0
        if (voteVisible) {
            topicVoteCount.text = NumberFormatter.format(mContext, topic.voteCount)
        }
        ViewUtils.setVisible(topicVoteCount, voteVisible)
        ViewUtils.setVisible(topicVoteCountIcon, voteVisible)
        topicTip.text = topic.tip
        val background = topic.background
        // The tag holds the last bound image info, so rebinding the same background skips
        // reloading it. A null background always goes through to bindImage.
        if (background == null || topicBackground.getTag(R.id.tag_image_info) != background) {
            topicBackground.setPlaceholderRes(FeedResources.getC4Color())
            topicBackground.setTag(R.id.tag_image_info, background)
            ImageBinder.bindImage(topicBackground, background)
        }
        // A new listener is set on each bind and replaces the previous one. The 2000L value is
        // passed to DebouncedClickListener.
        mRootView?.setOnClickListener(object : DebouncedClickListener(2000L) {
            override fun onDebouncedClick(v: View?) {
                listContext.bindItemWithTitle(article, v, "topic_card")
            }
        })
        setupAttachListener()
    }

    /**
     * Clearing the flag lets the next attach report again.
     */
    public override fun resetState() {
        attached = false
    }

    private var attached: Boolean = false
    private var attachListener: View.OnAttachStateChangeListener? = null

    /**
     * The listener is created on first use and then reused. Removing it before adding stops
     * rebinds from stacking registrations, which would report more than once per attach.
     */
    private fun setupAttachListener() {
        attachListener = attachListener ?: object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View) {
                attached = false
            }

            override fun onViewAttachedToWindow(v: View) {
                // Example: attach, detach, attach reports twice, while two attach callbacks with
                // no detach between them report once.
                if (attached) return
                attached = true
                // When no non-null topic exists, the flag stays set and nothing is reported until
                // a detach or resetState.
                val topic = article?.topicList?.firstOrNull { it != null } ?: return
                val topicClickEvent = TopicClickEvent(null)
                topicClickEvent.setTopicId(topic.id.toString())
                topicClickEvent.setTrackInfo(topic.trackInfo)
                topicClickEvent.setEnterFrom(listContext.getEventParamHelper()?.getString("enter_from"))
                topicClickEvent.setShowFrom(3)
                topicClickEvent.setViewTab(listContext.getEventParamHelper()?.getString("view_tab"))
                topicClickEvent.setCategoryName(listContext.getEventParamHelper()?.getString("category_name"))
                topicClickEvent.setCellType(article?.cellType?.toString())
                EventReporter.report(topicClickEvent)
            }
        }
        mRootView?.removeOnAttachStateChangeListener(attachListener)
        mRootView?.addOnAttachStateChangeListener(attachListener)
    }

    // 标题单行时高度自适应，多行时高度置0
    private inner class TopicPreDrawListener : ViewTreeObserver.OnPreDrawListener {
        /**
         * Removed at once so it runs a single time per registration. Returning false cancels this
         * frame's draw, so the title is drawn again after its new height is laid out.
         */
        override fun onPreDraw(): Boolean {
            topicTitle.viewTreeObserver.removeOnPreDrawListener(this)
            // lineCount is valid here because the title has been laid out before the pre-draw
            // pass.
            if (topicTitle.lineCount == 1) {
                val titleParams = topicTitle.layoutParams
                if (titleParams != null) {
                    titleParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    topicTitle.layoutParams = titleParams
                }
            } else {
                val titleParams = topicTitle.layoutParams
                if (titleParams != null) {
                    titleParams.height = 0
                    topicTitle.layoutParams = titleParams
                }
            }
            return false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.feed_item_milevik_topic_card_venus_opt
    }

    /**
     * Show and hide callbacks do nothing; exposure reporting relies on the attach listener.
     */
    override fun onCardShow() {}

    override fun onCardHide() {}

}

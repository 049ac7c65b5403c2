/*
 * Routes the taps of one topic-page article feed to the screens they open. Item taps, comment taps
 * and onOpenArticle all go through openArticle, which calls ArticleDetailLauncher from the host
 * fragment; topic taps go to TopicRouter with the same event params. The adapter is bound after
 * construction through bindAdapter. Until then the lifecycle forwards do nothing and getItems
 * returns an empty list. Most other FeedActionListener callbacks are empty or return fixed values.
 */
package com.ss.android.application.article.detail.newdetail.topic

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.ss.android.application.app.topic.TopicRouter
import com.ss.android.application.article.ad.model.ad.FeedAd
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.FeedItem2
import com.ss.android.application.article.feed.adapter.FeedActionListener
import com.ss.android.application.article.video.VideoPlayer
import com.ss.android.application.article.video.event.VideoCommentClickEvent
import com.ss.android.application.article.video.event.VideoCommentCloseEvent
import com.ss.android.detailaction.ActionPosition
import com.ss.android.framework.statistic.event.Event
import com.ss.android.framework.statistic.event.PageEvent
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.uilib.base.DetailActionItemView

/**
 * The list context of one article list on the topic page (a TopicRecentView module): the feed's
 * cells call it for their taps. A tap on an article opens its detail page, on its comments the
 * detail page at the comments, on its topic that topic's page.
 */
class TopicArticleListContext(private val fragment: TopicDetailFragment, private val eventHelper: EventParamHelper) :
    FeedActionListener {
    /**
     * Null until bindAdapter is called; every use goes through a safe call, so calls made before
     * binding are no-ops.
     */
    private var adapter: ArticleListAdapter? = null

    fun bindAdapter(adapter: ArticleListAdapter) {
        this.adapter = adapter
    }

    fun getAdapter(): ArticleListAdapter? = adapter

    /**
     * Passes the host's resume, and below its pause, on to the bound adapter; nothing happens when
     * no adapter is bound.
     */
    fun onResume() {
        adapter?.onResume()
    }

    fun onPause() {
        adapter?.onPause()
    }

    fun onStop() {
    }

    /** The lists hold no full-screen video or open panel that back would close. */
    fun onBackPressed(): Boolean = false

    /** The topic page's lists play no video in place, so there is no video comment panel to open. */
    fun onVideoCommentClick(event: VideoCommentClickEvent) {
    }

    fun onVideoCommentClose(event: VideoCommentCloseEvent) {
    }

    /**
     * An item tap opens the detail page without jumping to the comments, and hands the cell's
     * extraValues on to the launcher.
     */
    override fun onItemClick(cell: CellRef, clickView: View?, extraValues: Bundle?) {
        openArticle(cell, false, extraValues)
    }

    /**
     * The router gets the host fragment, that fragment's activity and this list's event params;
     * the tapped view plays no part.
     */
    override fun onTopicClick(cell: CellRef, view: View?, clickBy: String?) {
        TopicRouter.getInstance().openTopic(fragment, fragment.activity, cell, eventHelper)
    }

    override fun onMoreActionClick(cell: CellRef?, view: View?, type: Int, helper: EventParamHelper?) {
    }

    override fun onShareClick(cell: CellRef?, view: View?, position: ActionPosition?) {
    }

    override fun onRepostClick(cell: CellRef?, view: View?, position: ActionPosition?) {
    }

    override fun onFollowClick(article: Article?, subscribeBtn: DetailActionItemView?) {
    }

    /**
     * Opens the same detail page as an item tap, but with showComment true and no extra values.
     */
    override fun onCommentClick(cell: CellRef, view: View?, autoShowInput: Boolean) {
        openArticle(cell, true, null)
    }

    /**
     * Always returns false, whatever the digg tap.
     */
    override fun onDiggClick(holder: ArticleFeedHolder?, cell: CellRef?, view: View?, view1: View?, isDigg: Boolean,
                             fromDoubleTap: Boolean): Boolean = false

    override fun playAdVideo(view: View?, ad: FeedAd?, voiceOn: Boolean, isFullScreen: Boolean,
                             stateListener: VideoPlayer.StateListener?, surfaceClickListener: View.OnClickListener?,
                             progressClickListener: View.OnClickListener?, voiceClickListener: View.OnClickListener?) {
    }

    override fun bindArticle(cell: CellRef?) {
    }

    override fun bindArticleUpdated(article: Article?) {
    }

    override fun bindAd(ad: FeedAd?) {
    }

    override fun showFeedMenu(holder: FeedItem2?, cell: CellRef?, view: View?, commentView: View?, isAutoPlay: Boolean,
                              isMuted: Boolean) {
    }

    override fun onOpenArticle(cell: CellRef) {
        openArticle(cell, false, null)
    }

    override fun sendEvent(event: Event?, article: Article?, extraParams: MutableMap<String, Any>?) {
    }

    /**
     * This list has no page event of its own, so callers get null.
     */
    override fun getFeedEvent(): PageEvent? = null

    override fun onFooterCreated(view: View?) {
    }

    override fun onRefresh() {
    }

    override fun isDeleteMode(): Boolean = false

    override fun getEventParamHelper(): EventParamHelper = eventHelper

    override fun getHostFragment(): Fragment = fragment

    /**
     * Copies the adapter's cells into a new ArrayList, so a caller that changes the result leaves
     * the adapter untouched; the list is empty when no adapter is bound.
     */
    override fun getItems(): ArrayList<CellRef> = ArrayList(adapter?.getCellRefs() ?: emptyList())

    /**
     * All three open paths share this call: each passes the fixed values 100 and 16 and a null
     * last argument, and differs only in showComment and extraValues.
     */
    private fun openArticle(cell: CellRef, showComment: Boolean, extraValues: Bundle?) {
        ArticleDetailLauncher.launchFromFragment(fragment, 100, cell, 16, eventHelper, showComment, extraValues, null)
    }
}

/*
 * Drives the immersive video list: it holds the hosting fragment and an auto-play flag, refreshes
 * rows on setArticles and marks which cell is playing on updatePlayingPosition. Adapter positions
 * include header rows, so both methods subtract getHeaderCount() to reach an index into
 * getCellRefs(). Playing-state changes are sent with the payload "2" to notifyItemChanged or
 * notifyItemRangeChanged so bound rows can refresh partially.
 */
package com.ss.android.application.article.feed.immersive

import android.content.Context
import android.view.View
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.buzz.immersive.adapter.BuzzImmersiveAdapter
import com.ss.android.framework.impression.ImpressionHelper
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.uilib.base.page.PageComponent

class ImmersiveArticleListAdapter(
        context: Context?,
        listCtx: ArticleFeedCallback,
        rootView: View,
        component: PageComponent,
        source: Int,
        helper: EventParamHelper,
        adImpressionManager: ImpressionHelper) :
        ArticleListAdapter(context, listCtx, rootView, component, source, helper, adImpressionManager), BuzzImmersiveAdapter {
    private var fragment: ImmersiveVideoFeedFragment? = null
    /**
     * Defaults to true; this class only stores it for callers of isAutoPlay.
     */
    private var autoPlay: Boolean = true

    fun setFragment(fragment: ImmersiveVideoFeedFragment?) {
        this.fragment = fragment
    }
    fun getFragment(): ImmersiveVideoFeedFragment? {
        return fragment
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    fun isAutoPlay() : Boolean {
        return autoPlay
    }

    override fun setArticles(articles: MutableList<CellRef>?) {
        val articleSize = articles?.size ?: 0
        // When the fragment already has a current article, offset 1 leaves the first row after the
        // headers out of the change notification.
        val offset = if (fragment?.currentArticle == null) 0 else 1
        // Null or empty lists are ignored and the old data stays.
        if (articleSize < 1) {
            return
        }
        mRecyclerViewRef.get()?.let {
            // Data is neither swapped nor notified while the RecyclerView is computing layout,
            // since notifying then throws; a cleared view reference also skips the update.
            if (!it.isComputingLayout) {
                updateData(articles)
                // Example: 2 headers, 10 articles and offset 1 refresh start 3, count 9, so
                // positions 3 through 11.
                notifyItemRangeChanged(getHeaderCount() + offset, articleSize - offset)
            }
        }
    }

    /**
     * 更新当前播放位置，并刷新受影响的条目
     */
    override fun updatePlayingPosition(currentPosition: Int, preViousPosition: Int, isPlay: Boolean) {
        val currentIndex = currentPosition - getHeaderCount()
        // A position inside the header rows has no cell, so nothing changes.
        if (currentIndex <= -1) {
            return
        }
        if (preViousPosition == currentPosition) {
            // The range check and getOrNull both guard the index, so an out-of-range position
            // yields null and no notification.
            val cell = if (currentIndex in 0 until this.getCellRefs().size) this.getCellRefs()?.getOrNull(currentIndex) else null
            cell?.let {
                it.isPlaying = true
                notifyItemChanged(currentPosition, "2")
            }
            return
        }
        val previousIndex = preViousPosition - getHeaderCount()
        var previousHasChanged = false
        // The previous cell loses its playing state before the current one gains it.
        val previousCell = if (previousIndex in 0 until this.getCellRefs().size) this.getCellRefs()?.getOrNull(previousIndex) else null
        previousCell?.let {
            it.isPlaying = false
            previousHasChanged = true
        }
        var currentHasChanged = false
        val currentCell = if (currentIndex in 0 until this.getCellRefs().size) this.getCellRefs()?.getOrNull(currentIndex) else null
        currentCell?.let {
            it.isPlaying = true
            currentHasChanged = true
        }
        if (previousHasChanged && currentHasChanged) {
            val start = minOf(currentPosition, preViousPosition)
            // Adjacent positions (a span of 2) share one range notification; otherwise each is
            // notified alone. Positions 4 and 5 notify range 4..5, while 4 and 7 are notified
            // separately.
            if (maxOf(currentPosition, preViousPosition) - start + 1 > 2) {
                notifyItemRangeChanged(currentPosition, 1, "2")
                notifyItemRangeChanged(preViousPosition, 1, "2")
            } else {
                notifyItemRangeChanged(start,2, "2")
            }
        } else if (currentHasChanged) {
            notifyItemChanged(currentPosition, "2")
        } else if (previousHasChanged) {
            notifyItemChanged(preViousPosition, "2")
        }
    }
}

package com.ss.android.application.app.opinions.presenter

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ss.android.application.app.opinions.imageviewer.OpinionImageViewerFragment
import com.ss.android.application.article.feed.FeedParams
import com.ss.android.application.article.opinion.OpinionSettingsHolder
import com.ss.android.framework.statistic.params.EventParamHelper
import android.widget.TextView
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.uilib.utils.ViewUtils

/** Binds the parts of an opinion that its feed and detail views share. */
object OpinionPresenterUtils {

    object CoverPresenter {
        /**
         * The opinion's text in at most [maxLines] lines, expandable on tap if [expandable]. An
         * opinion without text hides the view.
         */
        fun bindTitle(titleView: OpinionAutoCollapseTextView, article: Article, expandable: Boolean, maxLines: Int) {
            val title = article.mTitle
            if (title.isNullOrEmpty()) {
                ViewUtils.setVisibility(titleView, View.GONE)
                return
            }
            titleView.setCollapsibleText(title, maxLines, expandable)
            ViewUtils.setVisibility(titleView, View.VISIBLE)
        }

        /**
         * The name of whoever published [article]: the followable account's name, else the
         * author's, else the source's. Without any, the view is hidden.
         */
        fun bindSourceName(sourceView: TextView, article: Article) {
            val name = article.mSubscribeItem?.name?.takeIf { it.isNotEmpty() }
                ?: article.mAuthorName?.takeIf { it.isNotEmpty() }
                ?: article.mSource
            if (name.isNullOrEmpty()) {
                ViewUtils.setVisibility(sourceView, View.GONE)
                return
            }
            sourceView.text = name
            ViewUtils.setVisibility(sourceView, View.VISIBLE)
        }

        /**
         * The cover over a cell of a list that is being edited (delete mode): while the cell is in
         * view the cover lies over its content ([root]), so taps do not open it. Outside delete
         * mode, or out of view, there is no cover.
         */
        fun updateCover(visible: Boolean, coverView: View?, root: View, listCtx: ArticleFeedCallback?, cellRef: CellRef?) {
            val covered = visible && listCtx?.isDeleteMode == true && cellRef != null
            ViewUtils.setVisibility(coverView, if (covered) View.VISIBLE else View.GONE)
        }
    }

    /** The opinion's text, cut to the list's line count in the opinions channel and shown whole elsewhere. */
    fun bindTitle(titleView: OpinionAutoCollapseTextView, article: Article, expandable: Boolean, fromKOLChannel: Boolean) {
        val maxLines = if (fromKOLChannel) OpinionSettingsHolder.settingsHolder.value.feedMaxLines else Int.MAX_VALUE
        CoverPresenter.bindTitle(titleView, article, expandable, maxLines)
    }

    /** The publisher of the reposted [article], shown above it. */
    fun bindRepostedRootAuthorSourceName(sourceView: TextView, article: Article) {
        CoverPresenter.bindSourceName(sourceView, article)
    }

    /**
     * Opens the image viewer on image [index] of the cell that [feedParams] points at, over the
     * activity of [context]. Opens nothing when the context is not an activity that holds fragments.
     */
    fun jumpToGallery(
        feedParams: FeedParams, listType: Int, fromId: String, groupId: Long?, index: Int, context: Context,
        fromKOLChannel: Boolean, eventParamHelper: EventParamHelper
    ) {
        val activity = context as? FragmentActivity ?: return
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, OpinionImageViewerFragment.newInstance(feedParams, fromId, index))
            .addToBackStack(fromId)
            .commit()
    }
}

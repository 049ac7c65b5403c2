/*
 * Shows a feed cell that reposts an image post. The outer view binds the reposter's title, and a
 * nested double-image body view, marked as a repost, draws the reposted content from the same
 * cell. Each bind entry point runs the base binding first, then bindRepost, then passes the same
 * arguments to the nested body. Because of that order, the cell, list type and event helper are
 * stored before any tap. A tap on the repost group wraps the reposted article in a one-cell list
 * and caches it. It then opens the article, unless the base view intercepts the click, and sends
 * an event.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.opinions.init.OpinionServiceHolder
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.FeedParams
import com.ss.android.application.article.feed.model.FeedCellData
import com.ss.android.application.article.view.ArticleActionListener
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.application.app.opinions.presenter.OpinionPresenterUtils
import com.ss.android.article.master.R
import com.ss.android.coremodel.ItemIdInfo
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.event.EventBuilder
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.framework.statistic.params.StatisticUtils

class OpinionBodyRepostDoubleImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0) : AbsOpinionBodyView(context, attrs, defStyle), View.OnClickListener {

    /**
     * Clickable container around the nested body; every bind sets this view as its click listener.
     */
    private lateinit var mRepostBodyViewGroup: ViewGroup
    private lateinit var mRepostBodyView: OpinionBodyDoubleImageView

    /**
     * Cell from the last bind, which onClick and reportImpression read; a tap before any bind does
     * nothing.
     */
    private var mCellItem: CellRef? = null
    override lateinit var mTitle: View

    override fun initViews() {
        super.initViews()
        // The !! makes a missing id in the layout throw here, at setup, rather than on a later
        // bind.
        mTitle = findViewById(R.id.opinion_repost_double_image_kol_title)!!
        mRepostBodyViewGroup = findViewById(R.id.opinion_repost_double_image_group)!!
        mRepostBodyView = findViewById(R.id.opinion_repost_double_image_root_body_view)!!
    }


    override fun getLayoutId(): Int {
        return R.layout.opinion_content_body_reposted_double_image
    }

    override fun bindFeedItem(cellRef: CellRef?, feedData: FeedCellData?,
                              listType: Int, actionListener: ArticleActionListener?) {
        super.bindFeedItem(cellRef, feedData, listType, actionListener)
        bindRepost(cellRef, listType)
        mRepostBodyView.bindFeedItem(cellRef, feedData, listType, actionListener)
    }

    override fun bindFeedItemWithOffset(cellRef: CellRef?, feedData: FeedCellData?,
                              listType: Int, offset: Int) {
        super.bindFeedItemWithOffset(cellRef, feedData, listType, offset)
        bindRepost(cellRef, listType)
        mRepostBodyView.bindFeedItemWithOffset(cellRef, feedData, listType, offset)
    }


    /**
     * Stores the cell and list type for onClick. The title is bound only when both the cell and
     * its article are present. The current event helper is handed to the nested body so its events
     * carry the same params.
     */
    private fun bindRepost(cellItem: CellRef?, listType: Int) {
        mCellItem = cellItem
        mListType = listType
        cellItem?.let { cellRef ->
            cellRef.article?.let {
                OpinionPresenterUtils.bindTitle(mTitle as OpinionAutoCollapseTextView, it, mIsContentExpandable, getIsFromKOLChannel())
            }
        }
        mRepostBodyView.setRepost(true)
        mRepostBodyViewGroup.setOnClickListener(this)
        mRepostBodyView.mEventParamHelper = mEventParamHelper
    }

    override fun onClick(view: View?) {
        when(view) {
            mRepostBodyViewGroup -> {
                mCellItem?.let { it ->
                    if (it.article?.mRepostArticle == null) {
                        ErrorReporter.report(RuntimeException("Unexpected Null Reposted Article!"))
                    }
                    val listType = mListType
                    // Open the reposted article, or the repost itself when it is missing
                    val repostArticle = it.article?.mRepostArticle ?: it.article
                    // Example: with no article at all, the cell holds a null article and a behot
                    // time of 0L, and cellId below is null.
                    val cellRef = CellRef(it.cellType, it.category, repostArticle?.mBehotTime ?: 0L,
                            repostArticle)
                    // A single-cell list at position 0, cached under the list type and the
                    // article's list key.
                    val feedParams = FeedParams()
                    feedParams.position = 0
                    feedParams.cells = listOf(cellRef)
                    val cellId = repostArticle?.getListKey()
                    AppData.getArticleCache().cacheList(feedParams, listType, cellId)
                    // This check runs after caching, so an intercepted click leaves the list
                    // cached but opens nothing and sends no event.
                    if (interceptClick(cellRef)) {
                        return
                    }
                    // When no helper was bound, a new one named after this class is used.
                    OpinionServiceHolder.getCellFactory().openArticle(context,
                            cellRef,mEventParamHelper?: EventParamHelper("OpinionBodyRepostDoubleImageView"), false,listType, mRequestCode, null)
                    reportImpression()
                }
            }
        }
    }

    /**
     * Tags the helper with the outer cell's article, not the reposted one, then sends a V3 event
     * built from the helper's params.
     */
    private fun reportImpression() {
        StatisticUtils.putItemIdInfo(mEventParamHelper, mCellItem?.article as ItemIdInfo?)
        EventReporter.send(EventBuilder.EventV3().apply { combineMapV3(
                StatisticUtils.getParamsMapV3(mEventParamHelper, null)) })
    }

}

/*
 * Shows a feed cell that reposts a four-image post. The outer view binds the reposter's title, and
 * a nested four-image body view, marked as a repost, draws the reposted content from the same
 * cell. Each bind entry point runs the base binding first, then bindRepost, then passes the
 * arguments to the nested body, so the cell, list type and event helper are ready before a tap. A
 * tap on the repost group puts the reposted article into a one-cell feed list stored in AppData.
 * It then opens the article, unless the base view intercepts the click, and sends an event.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.opinions.init.OpinionServiceHolder
import com.ss.android.application.app.opinions.presenter.OpinionPresenterUtils
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.FeedParams
import com.ss.android.application.article.feed.cell.FeedCellData
import com.ss.android.application.article.view.ArticleActionListener
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.master.R
import com.ss.android.coremodel.ItemIdInfo
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.event.EventBuilder
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.framework.statistic.params.StatisticUtils

class OpinionBodyRepostFourImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0) : AbsOpinionBodyView(context, attrs, defStyle), View.OnClickListener {
    override lateinit var mTitle: View
    /**
     * Clickable container around the nested body; every bind sets this view as its click listener.
     */
    private lateinit var mRepostBodyViewGroup: ViewGroup
    private lateinit var mRepostBodyView: OpinionBodyFourImageView
    /**
     * Cell from the last bind; onClick and reportImpression both read it, so a tap before any bind
     * does nothing.
     */
    private var mCellItem: CellRef? = null

    override fun bindViews() {
        super.bindViews()
        mTitle = findViewById(R.id.opinion_repost_four_image_kol_title)
        mRepostBodyView = findViewById(R.id.opinion_repost_four_image_root_body_view)
        mRepostBodyViewGroup = findViewById(R.id.opinion_repost_four_image_group)
    }


    override fun getLayoutId(): Int {
        return R.layout.opinion_content_body_reposted_four_image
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
     * its article exist. The event helper is shared with the nested body.
     */
    private fun bindRepost(cellItem: CellRef?, listType: Int) {
        mCellItem = cellItem
        mListType = listType
        cellItem?.let { cellRef ->
            cellRef.article?.let {
                OpinionPresenterUtils.bindTitle(mTitle as OpinionAutoCollapseTextView, it, mIsContentExpandable, titleBindParam())
            }
        }
        mRepostBodyView.setRepost(true)
        mRepostBodyViewGroup.setOnClickListener(this)
        mRepostBodyView.mEventParamHelper = mEventParamHelper
    }

    override fun onClick(view: View?) {
        when (view) {
            mRepostBodyViewGroup -> {
                mCellItem?.let { it ->
                    if (it.article?.mRepostArticle == null) {
                        ErrorReporter.reportException(RuntimeException("Unexpected Null Reposted Article!"))
                    }
                    val listType = mListType
                    // Open the reposted article, or the repost itself when it is missing
                    val repostArticle = it.article?.mRepostArticle ?: it.article
                    // Example: with no article at all, the cell holds a null article and a behot
                    // time of 0L, and cellId below is null.
                    val cellRef = CellRef(it.cellType, it.category, repostArticle?.mBehotTime ?: 0L,
                            repostArticle)
                    // One-cell list with feedType 0, stored under the list type and the repost's
                    // cellId before the intercept check runs.
                    val feedParams = FeedParams()
                    feedParams.feedType = 0
                    feedParams.list = listOf(cellRef)
                    val cellId = repostArticle?.cellId
                    AppData.getInstance().putFeedParams(feedParams, listType, cellId)
                    // An intercepted click leaves the list stored but opens nothing and sends no
                    // event.
                    if (interceptArticleClick(cellRef)) {
                        return
                    }
                    // When no helper was bound, a new one named after this class is used.
                    OpinionServiceHolder.getService().openArticle(context,
                            cellRef, mEventParamHelper ?: EventParamHelper(
                            "OpinionBodyRepostFourImageView"), false, listType, mRequestCode, null)
                    reportImpression()
                }
            }
        }
    }

    /**
     * Fills item id info from the outer cell's article, not the reposted one, then sends a V3
     * event built from the helper's params map.
     */
    private fun reportImpression() {
        StatisticUtils.fillItemIdInfo(mEventParamHelper, mCellItem?.article as ItemIdInfo?)
        EventReporter.onEvent(EventBuilder.EventV3().apply { combineMapV3(
                StatisticUtils.buildParamsMap(mEventParamHelper, null)) })
    }

}

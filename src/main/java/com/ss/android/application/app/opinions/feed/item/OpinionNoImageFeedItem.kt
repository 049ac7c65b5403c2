/*
 * Binds an opinion cell with the no-image layout inside the article feed list. findViews pulls the
 * header, body, feed-info, divider and editing-cover views from the common root. bindData then
 * passes the current cellRef to the header, body and feed-info views, in that order.
 * updateTopDivider hides the divider between two adjacent opinions, and updateCoverForEditing
 * hands focus changes to the shared cover presenter.
 */
package com.ss.android.application.app.opinions.feed.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.opinions.feed.view.AbsOpinionBodyView
import com.ss.android.application.app.opinions.feed.view.OpinionFeedInfoView
import com.ss.android.application.app.opinions.feed.view.OpinionHeadView
import com.ss.android.application.app.opinions.presenter.OpinionPresenterUtils
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.uilib.utils.ViewUtils

class OpinionNoImageFeedItem(parent: ViewGroup,
                             private val listAdapter: ArticleListAdapter,
                             context: Context,
                             listContext: ArticleFeedCallback,
                             private val feedType: Int)
    : ArticleFeedHolder(parent, listAdapter, context, listContext, feedType) {

    /**
     * The three lateinit views are set with !! in findViews, so a layout missing one of these ids
     * fails there; the divider and cover are nullable and may stay null.
     */
    private lateinit var headView: OpinionHeadView
    private lateinit var bodyView: AbsOpinionBodyView
    private lateinit var feedInfoView: OpinionFeedInfoView
    private var coverView: View? = null
    private var topDividerView: View? = null

    /**
     * Reading headView and bodyView here assumes findViews already assigned them, since reading an
     * unassigned lateinit property throws.
     */
    init {
        headView.setEventParamHelper(listContext.eventParamHelper)
        bodyView.mEventParamHelper = listContext.eventParamHelper
    }

    override fun findViews(view: View?) {
        super.findViews(view)
        topDividerView = commonLayoutInfo.root.findViewById(R.id.opinion_top_divider)
        coverView = commonLayoutInfo.root.findViewById(R.id.opinion_cover_for_editing)
        feedInfoView = commonLayoutInfo.root.findViewById(R.id.opinion_feed_info_view)!!
        headView = commonLayoutInfo.root.findViewById(R.id.opinion_header)!!
        bodyView = commonLayoutInfo.root.findViewById(R.id.opinion_body_view)!!
    }

    override fun bindData() {
        super.bindData()
        bindHead(cellRef)
        bodyView.bindOpinion(cellRef, position, feedType, shareItem)
        bindFeedInfo(cellRef)
    }

    override fun getLayoutId(): Int {
        return R.layout.opinion_feed_item_layout_no_image
    }

    override fun getDeletedLayoutId(): Int {
        return R.layout.opinion_feed_item_layout_no_image_with_delete
    }

    override fun bindFeedInfo(cellRef: CellRef) {
        feedInfoView.bindData(this, cellRef, listContext)
    }

    override fun bindHead(cellRef: CellRef) {
        headView.bindArticle(cellRef.article, true, feedType == 10)
        headView.bindHolder(this, feedType)
    }

    override fun updateTopDivider(cellRef: CellRef?, dataPosition: Int, isMirrorMode: Boolean?, payloads: MutableList<Any?>?) {
        super.updateTopDivider(cellRef, dataPosition, isMirrorMode, payloads)
        // Position 0 has no previous item, so the divider keeps whatever state the superclass
        // left.
        if (dataPosition <= 0) {
            return
        }

        // If the previous item is not a CellRef, or has a negative cellType, visibility is left
        // untouched. For example, at dataPosition 3 with an opinion at 2, the divider becomes
        // GONE. A null cellRef or article is skipped silently, while a non-opinion article is
        // reported instead.
        val currentArticle = cellRef?.article
        currentArticle?.let {
            if(it.isOpinion()) {
                // Hide the divider when the previous item is also an opinion, otherwise show it for a valid previous cell.
                val preCellRef = listAdapter.getItemAt(dataPosition - 1) as? CellRef
                val preArticle = preCellRef?.article
                if(preArticle != null && preArticle.isOpinion()) {
                    setTopDividerVisible(false)
                } else if(preCellRef != null) {
                    if(preCellRef.cellType >= 0) {
                        setTopDividerVisible(true)
                    }
                }
            } else {
                ErrorReporter.report(Throwable("Current cellRef is unexpected!"))
            }
        }

    }

    private fun setTopDividerVisible(visible: Boolean) {
        ViewUtils.setVisibility(topDividerView, if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * After the superclass update, the presenter gets the focus flag with the cover view, the
     * root, the list callback and the current cellRef; coverView may be null here.
     */
    override fun updateCoverForEditing(hasFocus: Boolean) {
        super.updateCoverForEditing(hasFocus)
        OpinionPresenterUtils.CoverPresenter.updateCover(hasFocus, coverView, commonLayoutInfo.root, listContext, cellRef)
    }
}

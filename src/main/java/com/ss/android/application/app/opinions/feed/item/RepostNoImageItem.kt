/*
 * Fills one feed row for a repost opinion that has no image. bindViews finds the header, body,
 * info bar, top divider and editing cover by their no-image ids under commonLayoutInfo.root.
 * bindCell then binds mCellRef to header, body and info bar in that order. Construction shares
 * listContext.eventParamHelper between header and body. bindPayload chooses the top divider state
 * from the previous adapter item, and updateCover passes the cover to
 * OpinionPresenterUtils.CoverPresenter after the base class has handled it.
 */
package com.ss.android.application.app.opinions.feed.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostNoImageView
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

/**
 * The class is open for subclasses; layoutType is passed to the base holder and also kept for the
 * header and body.
 */
open class RepostNoImageItem(parent: ViewGroup, private val listAdapter: ArticleListAdapter, context: Context, listContext: ArticleFeedCallback, private val layoutType: Int) : ArticleFeedHolder(parent, listAdapter, context, listContext, layoutType) {
    private lateinit var mOpinionFeedHeadView: OpinionHeadView
    private lateinit var mOpinionBodyView: OpinionBodyRepostNoImageView
    private lateinit var mOpinionFeedActionView: OpinionFeedInfoView
    /**
     * The divider and cover are nullable and looked up without !!, so a layout lacking either
     * still binds.
     */
    private var topDivider: View? = null
    private var coverView: View? = null

    override fun getLayoutRes(): Int = R.layout.opinion_feed_item_layout_repost_no_image

    /**
     * The delete layout goes through the same bindViews lookups, so it must contain the same info,
     * header and body ids.
     */
    override fun getLayoutResWithDelete() = R.layout.opinion_feed_item_layout_repost_no_image_with_delete

    /**
     * The lateinit header and body are read here, so bindViews must already have set them;
     * otherwise an UninitializedPropertyAccessException is thrown.
     */
    init {
        mOpinionFeedHeadView.setEventParamHelper(listContext.eventParamHelper)
        mOpinionBodyView.mEventParamHelper = listContext.eventParamHelper
    }

    override fun bindViews(view: View) {
        super.bindViews(view)
        topDivider = commonLayoutInfo.root.findViewById(R.id.opinion_top_divider)
        coverView = commonLayoutInfo.root.findViewById(R.id.opinion_cover_for_editing)
        // !! turns a missing info, header or body view into an immediate NullPointerException
        // during binding.
        mOpinionFeedActionView = commonLayoutInfo.root.findViewById(R.id.opinion_feed_item_layout_repost_no_image_feed_info_view)!!
        mOpinionFeedHeadView = commonLayoutInfo.root.findViewById(R.id.opinion_feed_item_layout_repost_no_image_header)!!
        mOpinionBodyView = commonLayoutInfo.root.findViewById(R.id.opinion_feed_item_layout_repost_no_image_body_view)!!
    }

    override fun bindCell() {
        super.bindCell()
        // Header, body and info bar are bound in this fixed order; bindHead and bindFeedInfo can
        // be overridden, but the body call cannot.
        bindHead(mCellRef)
        mOpinionBodyView.bindData(mCellRef, diggItem, layoutType, shareItem)
        bindFeedInfo(mCellRef)
    }

    override fun bindFeedInfo(cellRef: CellRef) {
        mOpinionFeedActionView.bindData(this,cellRef,mListCtx)
    }

    override fun bindHead(cellRef: CellRef) {
        // Gives bindArticle the flag true and whether layoutType equals 10, then binds this holder
        // and layoutType to the header.
        mOpinionFeedHeadView.bindArticle(cellRef.article, true, layoutType == 10)
        mOpinionFeedHeadView.bindHolder(this,layoutType)
    }

    override fun bindPayload(cellRef: CellRef?, position: Int, flag: Boolean?, list: MutableList<Any>?) {
        super.bindPayload(cellRef, position, flag, list)
        // Position 0 has no row above it, so its divider state is kept as is.
        if (position <= 0) return
        val article = cellRef?.article ?: return
        // A cell whose article is not an opinion is reported and skipped, so the divider does not
        // change.
        if (!article.isOpinion()) {
            ErrorReporter.report(Throwable("Current cellRef is unexpected!"))
            return
        }
        // Hide the top divider when the previous item is an opinion too
        val nextCS = listAdapter.getItemAt(position - 1)
        // nextCS holds the item above, at position - 1. For example, at position 5, an opinion at
        // item 4 gives GONE. A non-opinion CellRef at item 4 with index 2 gives visible. A
        // negative index or a non-CellRef item changes nothing.
        if (nextCS is CellRef) {
            val previousArticle = nextCS.article
            if (previousArticle != null && previousArticle.isOpinion()) {
                setDividerVisible(false)
            } else if (nextCS.index >= 0) {
                setDividerVisible(true)
            }
        }
    }

    private fun setDividerVisible(visible: Boolean) {
        // 0 means View.VISIBLE; GONE removes the divider and the space it takes up.
        ViewUtils.setVisibility(topDivider, if (visible) 0 else View.GONE)
    }

    override fun updateCover(visible: Boolean) {
        super.updateCover(visible)
        // Called after super so the cover presenter acts on the same visibility, row root, list
        // context and current cell.
        OpinionPresenterUtils.CoverPresenter.updateCover(visible, coverView, commonLayoutInfo.root, mListCtx, mCellRef)
    }
}

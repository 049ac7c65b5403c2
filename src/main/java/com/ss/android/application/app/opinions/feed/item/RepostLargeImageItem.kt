/*
 * Binds a repost opinion with a large image into one feed row. bindViews looks up the header,
 * body, info bar, top divider and editing cover under commonLayoutInfo.root. bindCell then pushes
 * the current mCellRef through the header, the body view and the info bar, in that order. The same
 * listContext.eventParamHelper is given to both header and body at construction. bindPayload sets
 * the top divider from the adapter item just above, and updateCover forwards the cover view and
 * cell to OpinionPresenterUtils.CoverPresenter after the base update.
 */
package com.ss.android.application.app.opinions.feed.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostLargeImageView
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
 * The class is open, so it can be extended; layoutType goes to the base holder and is kept for the
 * header and body bindings.
 */
open class RepostLargeImageItem(parent: ViewGroup, private val listAdapter: ArticleListAdapter, context: Context, listContext: ArticleFeedCallback, private val layoutType: Int) : ArticleFeedHolder(parent, listAdapter, context, listContext, layoutType) {
    private lateinit var mOpinionFeedHeadView: OpinionHeadView
    private lateinit var mOpinionBodyView: OpinionBodyRepostLargeImageView
    private lateinit var mOpinionFeedActionView: OpinionFeedInfoView
    /**
     * The divider and cover stay nullable, unlike the three views forced with !! in bindViews, so
     * a layout without them still binds.
     */
    private var topDivider: View? = null
    private var coverView: View? = null

    override fun getLayoutRes(): Int = R.layout.opinion_feed_item_layout_repost_large_image

    /**
     * The delete variant is searched with the same ids in bindViews, so it must define the info,
     * header and body views as well.
     */
    override fun getLayoutResWithDelete() = R.layout.opinion_feed_item_layout_repost_large_image_with_delete

    /**
     * This block reads the lateinit header and body views, so bindViews must have assigned them
     * before it runs; otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    init {
        mOpinionFeedHeadView.setEventParamHelper(listContext.eventParamHelper)
        mOpinionBodyView.mEventParamHelper = listContext.eventParamHelper
    }

    override fun bindViews(view: View) {
        super.bindViews(view)
        topDivider = commonLayoutInfo.root.findViewById(R.id.opinion_top_divider)
        coverView = commonLayoutInfo.root.findViewById(R.id.opinion_cover_for_editing)
        // With !!, a missing info, header or body view fails at once with a NullPointerException
        // instead of at first use.
        mOpinionFeedActionView = commonLayoutInfo.root.findViewById(R.id.opinion_feed_info_view)!!
        mOpinionFeedHeadView = commonLayoutInfo.root.findViewById(R.id.opinion_header)!!
        mOpinionBodyView = commonLayoutInfo.root.findViewById(R.id.opinion_body_view)!!
    }

    override fun bindCell() {
        super.bindCell()
        // bindHead and bindFeedInfo are overrides, so a subclass can replace either step while the
        // body binding between them stays fixed.
        bindHead(mCellRef)
        mOpinionBodyView.bindData(mCellRef, diggItem, layoutType, shareItem)
        bindFeedInfo(mCellRef)
    }

    override fun bindFeedInfo(cellRef: CellRef) {
        mOpinionFeedActionView.bindData(this, cellRef, mListCtx)
    }

    override fun bindHead(cellRef: CellRef) {
        // Passes true and the result of layoutType == 10 to bindArticle as flags, then hands the
        // header this holder and layoutType.
        mOpinionFeedHeadView.bindArticle(cellRef.article, true, layoutType == 10)
        mOpinionFeedHeadView.bindHolder(this, layoutType)
    }

    override fun bindPayload(cellRef: CellRef?, position: Int, flag: Boolean?, list: MutableList<Any>?) {
        super.bindPayload(cellRef, position, flag, list)
        // The first row has nothing above it, so its divider keeps whatever state it already had.
        if (position <= 0) return
        val article = cellRef?.article ?: return
        // Any non-opinion article here is reported, and the divider is left untouched.
        if (!article.isOpinion()) {
            ErrorReporter.report(Throwable("Current cellRef is unexpected!"))
            return
        }
        // Hide the top divider when the previous item is an opinion too
        val nextCS = listAdapter.getItemAt(position - 1)
        // nextCS is the item at position - 1. For example, at position 3, an opinion at item 2
        // hides the divider. A non-opinion CellRef at item 2 with index 0 shows it. A negative
        // index or a non-CellRef item leaves the divider's earlier visibility unchanged.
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
        // 0 is View.VISIBLE, and GONE also frees the divider's space in the layout.
        ViewUtils.setVisibility(topDivider, if (visible) 0 else View.GONE)
    }

    override fun updateCover(visible: Boolean) {
        super.updateCover(visible)
        // Runs after the base update so the cover presenter gets the same flag with the row root,
        // list context and current cell.
        OpinionPresenterUtils.CoverPresenter.updateCover(visible, coverView, commonLayoutInfo.root, mListCtx, mCellRef)
    }
}

/*
 * Shows a repost opinion with three images as one feed row. bindViews fetches the header, body,
 * info bar, top divider and editing cover by their triple-image ids from commonLayoutInfo.root.
 * bindCell then sends mCellRef through header, body and info bar in turn. Both header and body
 * receive listContext.eventParamHelper when the holder is built. bindPayload sets the top divider
 * from the neighbouring adapter item above, and updateCover hands the cover view to
 * OpinionPresenterUtils.CoverPresenter once the base class has updated.
 */
package com.ss.android.application.app.opinions.feed.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostTripleImageView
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
 * Unlike the other two repost holders this class is final; layoutType is passed to the base holder
 * and kept for header and body binding.
 */
class RepostTripleImageItem(parent: ViewGroup, private val listAdapter: ArticleListAdapter, context: Context, listContext: ArticleFeedCallback, private val layoutType: Int) : ArticleFeedHolder(parent, listAdapter, context, listContext, layoutType) {
    private lateinit var mOpinionFeedHeadView: OpinionHeadView
    private lateinit var mOpinionBodyView: OpinionBodyRepostTripleImageView
    private lateinit var mOpinionFeedActionView: OpinionFeedInfoView
    /**
     * The cover and divider stay nullable because they are looked up without !!, so layouts
     * without them still work.
     */
    private var coverView: View? = null
    private var topDivider: View? = null

    override fun getLayoutRes(): Int = R.layout.opinion_feed_item_layout_repost_triple_image

    /**
     * The delete layout is searched with the same ids in bindViews, so it must define the info,
     * header and body views too.
     */
    override fun getLayoutResWithDelete() = R.layout.opinion_feed_item_layout_repost_triple_image_with_delete

    /**
     * Reading the lateinit header and body here requires bindViews to have run first; otherwise
     * Kotlin throws UninitializedPropertyAccessException.
     */
    init {
        mOpinionFeedHeadView.setEventParamHelper(listContext.eventParamHelper)
        mOpinionBodyView.mEventParamHelper = listContext.eventParamHelper
    }

    override fun bindViews(view: View) {
        super.bindViews(view)
        topDivider = commonLayoutInfo.root.findViewById(R.id.opinion_top_divider)
        coverView = commonLayoutInfo.root.findViewById(R.id.opinion_cover_for_editing)
        // !! makes a missing info, header or body view throw a NullPointerException right here
        // instead of on first use.
        mOpinionFeedActionView = commonLayoutInfo.root.findViewById(R.id.opinion_feed_item_layout_repost_triple_image_feed_info_view)!!
        mOpinionFeedHeadView = commonLayoutInfo.root.findViewById(R.id.opinion_feed_item_layout_repost_triple_image_header)!!
        mOpinionBodyView = commonLayoutInfo.root.findViewById(R.id.opinion_feed_item_layout_repost_triple_image_body_view)!!
    }

    override fun bindCell() {
        super.bindCell()
        // The body is bound between header and info bar; only the header and info-bar steps can be
        // overridden.
        bindHead(mCellRef)
        mOpinionBodyView.bindData(mCellRef, diggItem, layoutType, shareItem)
        bindFeedInfo(mCellRef)
    }

    override fun bindFeedInfo(cellRef: CellRef) {
        mOpinionFeedActionView.bindData(this, cellRef, mListCtx)
    }

    override fun bindHead(cellRef: CellRef) {
        // Passes true plus whether layoutType is 10 into bindArticle, then gives the header this
        // holder and layoutType.
        mOpinionFeedHeadView.bindArticle(cellRef.article, true, layoutType == 10)
        mOpinionFeedHeadView.bindHolder(this, layoutType)
    }

    override fun bindPayload(cellRef: CellRef?, position: Int, flag: Boolean?, list: MutableList<Any>?) {
        super.bindPayload(cellRef, position, flag, list)
        // Rows at position 0 have no predecessor, so the divider keeps its current state.
        if (position <= 0) return
        val article = cellRef?.article ?: return
        // A non-opinion article is unexpected here, so it is reported and the divider is left
        // alone.
        if (!article.isOpinion()) {
            ErrorReporter.report(Throwable("Current cellRef is unexpected!"))
            return
        }
        // Hide the top divider when the previous item is an opinion too
        val nextCS = listAdapter.getItemAt(position - 1)
        // nextCS is the item at position - 1. For example, at position 2, an opinion at item 1
        // hides the divider. A non-opinion CellRef at item 1 with index 0 shows it. A negative
        // index or a non-CellRef item leaves it as it was.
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
        // 0 stands for View.VISIBLE; GONE hides the divider without reserving its space.
        ViewUtils.setVisibility(topDivider, if (visible) 0 else View.GONE)
    }

    override fun updateCover(visible: Boolean) {
        super.updateCover(visible)
        // Runs after the base update, passing the same visibility with the row root, list context
        // and current cell to the cover presenter.
        OpinionPresenterUtils.CoverPresenter.updateCover(visible, coverView, commonLayoutInfo.root, mListCtx, mCellRef)
    }
}

/*
 * Renders an opinion feed cell with a four-image body on top of the shared article feed holder.
 * bindViews collects the child views from the common layout root, and bindItem binds header, body
 * and feed info from cellRef in that order. onBindPayload sets the top divider from the adapter
 * item one position earlier. onVisibilityChanged forwards each visibility change, with the cover
 * view, to the cover presenter.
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

class OpinionFourImageItem(parent: ViewGroup,
                           private val listAdapter: ArticleListAdapter,
                           context: Context,
                           listContext: ArticleFeedCallback,
                           private val layoutMode: Int): ArticleFeedHolder(parent, listAdapter, context, listContext, layoutMode) {
    /**
     * Nullable here, so a layout without opinion_top_divider does not fail in bindViews; the
     * possibly null view is passed straight to ViewUtils.setVisibility.
     */
    private var topDivider: View? = null
    /**
     * May stay null when the layout has no editing cover; the cover presenter receives it as
     * found.
     */
    private var coverView: View? = null
    private lateinit var feedInfoView: OpinionFeedInfoView
    private lateinit var headView: OpinionHeadView
    private lateinit var bodyView: AbsOpinionBodyView

    /**
     * headView and bodyView are lateinit, so bindViews must have assigned them before this runs or
     * the access throws UninitializedPropertyAccessException.
     */
    init {
        headView.setEventParamHelper(listContext.eventParamHelper)
        bodyView.mEventParamHelper = listContext.eventParamHelper
    }

    override fun bindViews(view: View) {
        super.bindViews(view)
        topDivider = commonLayoutInfo.root.findViewById(R.id.opinion_top_divider)
        coverView = commonLayoutInfo.root.findViewById(R.id.opinion_cover_for_editing)
        feedInfoView = commonLayoutInfo.root.findViewById(R.id.opinion_feed_info_view)!!
        headView = commonLayoutInfo.root.findViewById(R.id.opinion_header)!!
        bodyView = commonLayoutInfo.root.findViewById(R.id.opinion_body_view)!!
    }

    override fun bindItem() {
        super.bindItem()
        bindHeadView(cellRef)
        // The body receives the holder's repostCell, layoutMode and callback along with cellRef.
        bodyView.bindFeedItem(this@OpinionFourImageItem.cellRef, repostCell, layoutMode, callback)
        bindFeedInfo(cellRef)
    }

    override fun bindFeedInfo(cellRef: CellRef) {
        feedInfoView.bindData(this, cellRef, listCtx)
    }

    override fun bindHeadView(cellRef: CellRef) {
        // isDetailStyle holds only when layoutMode equals 10; the second bind hands the holder and
        // mode to the header.
        headView.bind(cellRef.article, hasBottomDivider = true, isDetailStyle = layoutMode == 10)
        headView.bind(this, layoutMode)
    }

    /**
     * Example: at position 5, an opinion article at index 4 hides the divider, and a non-opinion
     * CellRef at index 4 with orderIndex 2 shows it.
     */
    override fun onBindPayload(cellRef: CellRef?, position: Int, isHorizontal: Boolean?, payloads: MutableList<Any>?) {
        super.onBindPayload(cellRef, position, isHorizontal, payloads)
        // The first row has no neighbour above, so its divider is left as it was.
        if(position <= 0) return
        if (cellRef?.article == null) return
        // Only an explicit false is reported as an error; a null opinion flag still reaches the
        // neighbour check.
        if (cellRef.article?.isOpinion == false) {
            ErrorReporter.report(Throwable("Current cellRef is unexpected!"))
            return
        }
        val topItem = listAdapter.getItem(position-1)
        if(topItem is CellRef){
            if (topItem.article?.isOpinion == true) {
                setTopDividerVisible(false)
                return
            }
            // With a negative orderIndex, or a neighbour that is not a CellRef, neither branch
            // runs and the divider keeps its previous state.
            if(topItem.orderIndex >= 0){
                setTopDividerVisible(true)
            }
        }
    }

    private fun setTopDividerVisible(visible: Boolean){
        // GONE removes the divider from layout entirely instead of leaving blank space.
        ViewUtils.setVisibility(topDivider, if (visible) View.VISIBLE else View.GONE)
    }

    public override fun onVisibilityChanged(isVisibleToUser: Boolean) {
        super.onVisibilityChanged(isVisibleToUser)
        OpinionPresenterUtils.CoverPresenter.updateCover(isVisibleToUser, coverView, commonLayoutInfo.root, listCtx, cellRef)
    }

    /**
     * The with_delete layout from getDeleteLayoutId must also provide the ids that bindViews
     * asserts with !!.
     */
    override fun getLayoutId(): Int = R.layout.opinion_feed_item_layout_four_image

    override fun getDeleteLayoutId(): Int = R.layout.opinion_feed_item_layout_four_image_with_delete
}

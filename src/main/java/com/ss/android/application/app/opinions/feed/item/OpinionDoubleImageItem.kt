/*
 * Renders an opinion feed cell with a two-image body inside the shared article feed holder.
 * bindViews finds the divider, cover, header, body and info views under the common layout root,
 * and bindItem fills header, body and feed info from cellRef in that order. onBindPayload shows or
 * hides the top divider by looking at the adapter item just above this row. onVisibilityChanged
 * passes the cover view to the cover presenter on each visibility change.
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

open class OpinionDoubleImageItem(parent: ViewGroup,
                             private val listAdapter: ArticleListAdapter,
                             context: Context,
                             listContext: ArticleFeedCallback,
                             private val layoutMode: Int) : ArticleFeedHolder(parent, listAdapter, context, listContext, layoutMode) {

    /**
     * Asserted non-null in bindViews, so a layout without opinion_top_divider throws there; only
     * onBindPayload changes its visibility.
     */
    private lateinit var topDivider: View
    /**
     * Nullable because the layout may lack the editing cover; whatever findViewById returned is
     * passed to the cover presenter.
     */
    private var coverView: View? = null
    private lateinit var feedInfoView: OpinionFeedInfoView

    private lateinit var headView: OpinionHeadView
    private lateinit var bodyView: AbsOpinionBodyView

    /**
     * Reads the lateinit headView and bodyView, so both must already be assigned by bindViews when
     * this block runs, or Kotlin throws UninitializedPropertyAccessException.
     */
    init {
        headView.setEventParamHelper(listContext.eventParamHelper)
        bodyView.mEventParamHelper = listContext.eventParamHelper
    }

    override fun bindViews(view: View) {
        super.bindViews(view)
        topDivider = commonLayoutInfo.root.findViewById(R.id.opinion_top_divider)!!
        coverView = commonLayoutInfo.root.findViewById(R.id.opinion_cover_for_editing)
        feedInfoView = commonLayoutInfo.root.findViewById(R.id.opinion_feed_info_view)!!
        headView = commonLayoutInfo.root.findViewById(R.id.opinion_header)!!
        bodyView = commonLayoutInfo.root.findViewById(R.id.opinion_body_view)!!
    }

    override fun bindItem() {
        super.bindItem()
        bindHeadView(cellRef)
        // Besides cellRef, the body also gets repostCell, layoutMode and callback from the holder.
        bodyView.bindFeedItem(this@OpinionDoubleImageItem.cellRef, repostCell, layoutMode, callback)
        bindFeedInfo(cellRef)
    }

    override fun bindFeedInfo(cellRef: CellRef) {
        feedInfoView.bindData(this, cellRef, listCtx)
    }

    override fun bindHeadView(cellRef: CellRef) {
        // isDetailStyle is true only when layoutMode equals 10; the second bind call then passes
        // the holder itself with the same mode.
        headView.bind(cellRef.article, hasBottomDivider = true, isDetailStyle = layoutMode == 10)
        headView.bind(this, layoutMode)
    }

    /**
     * Decides the divider from the row above: at position 3, an opinion at index 2 hides it, while
     * a non-opinion CellRef at index 2 with orderIndex 0 shows it.
     */
    override fun onBindPayload(cellRef: CellRef?, position: Int, isHorizontal: Boolean?, payloads: MutableList<Any>?) {
        super.onBindPayload(cellRef, position, isHorizontal, payloads)
        // Position 0 has nothing above it, so the divider keeps whatever visibility it last had.
        if(position <= 0) return
        if (cellRef?.article == null) return
        // Only an explicit false is reported; a null flag falls through to the neighbour check.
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
            // A negative orderIndex, or an item above that is not a CellRef, leaves the divider's
            // last visibility unchanged.
            if(topItem.orderIndex >= 0){
                setTopDividerVisible(true)
            }
        }
    }

    private fun setTopDividerVisible(visible: Boolean){
        // GONE rather than INVISIBLE, so a hidden divider takes no space.
        ViewUtils.setVisibility(topDivider, if (visible) View.VISIBLE else View.GONE)
    }

    public override fun onVisibilityChanged(isVisibleToUser: Boolean) {
        super.onVisibilityChanged(isVisibleToUser)
        OpinionPresenterUtils.CoverPresenter.updateCover(isVisibleToUser, coverView, commonLayoutInfo.root, listCtx, cellRef)
    }

    /**
     * getDeleteLayoutId returns the with_delete variant of this layout; bindViews asserts several
     * of the same ids non-null, so both layouts need them.
     */
    override fun getLayoutId(): Int = R.layout.opinion_feed_item_layout_double_image

    override fun getDeleteLayoutId(): Int = R.layout.opinion_feed_item_layout_double_image_with_delete
}

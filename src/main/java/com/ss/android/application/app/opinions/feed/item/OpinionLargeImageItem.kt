/*
 * Renders an opinion feed cell whose body is a single large image view with rounded corners, on
 * top of the shared article feed holder. bindViews looks up the child views under the common
 * layout root, and bindItem fills header, body and feed info from cellRef in that order.
 * onBindPayload decides top-divider visibility from the adapter item just above.
 * onVisibilityChanged sends the cover view to the cover presenter whenever visibility changes.
 */
package com.ss.android.application.app.opinions.feed.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.opinions.feed.view.OpinionBodyLargeImageRoundCornerView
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

open class OpinionLargeImageItem(parent: ViewGroup,
                                 private val listAdapter: ArticleListAdapter,
                                 context: Context,
                                 listContext: ArticleFeedCallback,
                                 private val layoutMode: Int) : ArticleFeedHolder(parent, listAdapter, context, listContext, layoutMode) {

    /**
     * Nullable, so a missing opinion_top_divider id does not throw in bindViews;
     * setTopDividerVisible passes whatever was found to ViewUtils.
     */
    private var topDivider: View? = null
    /**
     * Stays null when the layout has no editing cover; the cover presenter gets the value as
     * found.
     */
    private var coverView: View? = null
    private lateinit var feedInfoView: OpinionFeedInfoView

    private lateinit var headView: OpinionHeadView
    /**
     * Typed as the concrete rounded-corner body, so bindItem calls its bind method rather than
     * bindFeedItem.
     */
    private lateinit var bodyView: OpinionBodyLargeImageRoundCornerView

    /**
     * Touches the lateinit headView and bodyView, which must already be set by bindViews at this
     * point or an UninitializedPropertyAccessException is thrown.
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
        // Along with cellRef, the body gets repostCell, layoutMode and callback from the holder.
        bodyView.bind(this@OpinionLargeImageItem.cellRef, repostCell, layoutMode, callback)
        bindFeedInfo(cellRef)
    }

    override fun bindFeedInfo(cellRef: CellRef) {
        feedInfoView.bindData(this, cellRef, listCtx)
    }

    override fun bindHeadView(cellRef: CellRef) {
        // isDetailStyle is true only for layoutMode 10; the next call binds the holder and mode to
        // the header.
        headView.bind(cellRef.article, hasBottomDivider = true, isDetailStyle = layoutMode == 10)
        headView.bind(this, layoutMode)
    }

    /**
     * Trace: at position 2, an opinion article at index 1 hides the divider; a non-opinion CellRef
     * at index 1 with orderIndex 0 shows it.
     */
    override fun onBindPayload(cellRef: CellRef?, position: Int, isHorizontal: Boolean?, payloads: MutableList<Any>?) {
        super.onBindPayload(cellRef, position, isHorizontal, payloads)
        // Position 0 has nothing above, so the divider is left untouched.
        if(position <= 0) return
        if (cellRef?.article == null) return
        // Only an explicit false is reported; a null flag continues to the neighbour check.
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
            // A negative orderIndex, or a neighbour that is not a CellRef, changes nothing, so the
            // last visibility stays.
            if(topItem.orderIndex >= 0){
                setTopDividerVisible(true)
            }
        }
    }

    private fun setTopDividerVisible(visible: Boolean){
        // GONE, not INVISIBLE, so a hidden divider also gives up its space.
        ViewUtils.setVisibility(topDivider, if (visible) View.VISIBLE else View.GONE)
    }

    public override fun onVisibilityChanged(isVisibleToUser: Boolean) {
        super.onVisibilityChanged(isVisibleToUser)
        OpinionPresenterUtils.CoverPresenter.updateCover(isVisibleToUser, coverView, commonLayoutInfo.root, listCtx, cellRef)
    }

    /**
     * The with_delete layout returned by getDeleteLayoutId needs the same ids that bindViews
     * asserts non-null.
     */
    override fun getLayoutId(): Int = R.layout.opinion_feed_item_layout_large_image

    override fun getDeleteLayoutId(): Int = R.layout.opinion_feed_item_layout_large_image_with_delete
}

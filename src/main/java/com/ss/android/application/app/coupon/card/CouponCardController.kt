/*
 * Runs a horizontal row of coupon or event cards inside one feed item. initViews finds the header
 * views and sets up the RecyclerView with edge and gap spacing, a snap helper and a swipe helper.
 * bind then pushes a CellRef's CouponRefModel into the adapter once per distinct ref and installs
 * the swipe listener, which can open the inner opinion page. initViews must run before bind,
 * bindPayloads, onShow, onHide or onRelease, because they all use the lateinit views and the
 * adapter it creates.
 */
package com.ss.android.application.app.coupon.card

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.coupon.data.CouponRefModel
import com.ss.android.application.app.football.cards.CardSnapHelper
import com.ss.android.application.app.opinions.instream.InnerOpinionActivity
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.article.model.CouponInfo
import com.ss.android.application.article.detail.CouponDetailModel
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.article.master.R
import com.ss.android.buzz.getActivity
import com.ss.android.common.util.UriUtils
import com.ss.android.framework.impression.ImpressionHelper2
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.swipe.ScrollListener
import com.ss.android.uilib.swipe.SwipeHandler
import com.ss.android.uilib.swipe.SwipeHelper
import com.ss.android.uilib.swipe.adapter.SwipeAdapterWrapper
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.DimensionUtils
import com.ss.android.utils.kit.string.StringUtils

open class CouponCardController(
    private val mContext: Context,
    val mListCtx: ArticleFeedCallback
) : ImpressionHelper2() {
    lateinit var mRecyclerView: RecyclerView
    lateinit var mAdapter: CouponCardPageAdapter
    lateinit var text: SSTextView
    lateinit var viewAll: SSTextView
    private lateinit var lineTop: View

    // 用于trigger content change.
    private var currentRef: CellRef? = null

    /**
     * Stays null until initViews, so the configuration calls in bind are skipped if initViews has
     * not run.
     */
    private var scrollHelper: SwipeHelper? = null
    private var edgePadding: Int = 0
    private var itemGap: Int = 0
    private var lastItemGap: Int = 0

    /**
     * Attached to the RecyclerView in initViews so that horizontal flings settle on a card.
     */
    private val footballCardHelper = CardSnapHelper()
    private val scrollListener = object : ScrollListener() {
        // Makes sure each drag opens the page at most once; reset() or any state other than 3
        // clears it.
        private var opened = false

        override fun reset() {
            opened = false
        }

        override fun onScrolled(handler: SwipeHandler?, state: Int, dx: Float) {
            // The negated dx is the drag distance, so dx = -45f gives 45, which passes the 30
            // threshold below, while dx = -20f gives 20 and does nothing.
            val distance = -dx.toInt()

            if (state != 3) {
                opened = false
                return
            }
            if (!opened && distance > 30) {
                mAdapter.getFirstItemWithOpenUrl()?.let {
                    val uri = Uri.parse(it.openUrl)
                    val category = StringUtils.getParameterString(uri, "category")
                    val typeName = StringUtils.getParameterString(uri, "title")
                        ?: if (it is CouponInfo) "Recommended Deals" else "Recommended Events"
                    mListCtx.eventParamHelper?.addParam(
                        "enter_inner_type",
                        "swipe"
                    )
                    InnerOpinionActivity.openInnerOpinion(
                        mRecyclerView.getActivity()!!,
                        mListCtx.eventParamHelper,
                        currentRef, 1, UriUtils.getLong(uri, "group_id"), currentRef?.category, mListCtx.getPoiItem(), category,
                        typeName,
                        false
                    )
                }
                // This is set even when no item has an open URL, so nothing is retried until the
                // state leaves 3 or reset() runs.
                opened = true
            }
        }
    }

    fun initViews(topView: View) {
        text = topView.findViewById(R.id.coupon_local_mark)
        viewAll = topView.findViewById(R.id.coupon_card_text)
        lineTop = topView.findViewById(R.id.coupon_card_line_top)

        mRecyclerView = topView.findViewById(R.id.coupon_card_recycleview) as RecyclerView
        // The dp sizes are converted with the application context and cached as pixels for the
        // decoration.
        edgePadding = DimensionUtils.dpToPx(16, BaseApplication.getInst()).toInt()
        itemGap = DimensionUtils.dpToPx(10, BaseApplication.getInst()).toInt()
        lastItemGap = DimensionUtils.dpToPx(6, BaseApplication.getInst()).toInt()

        val layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView.setLayoutManager(layoutManager)

        // edge padding at both ends of the row, itemGap between items
        mRecyclerView.addItemDecoration(object: RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // With 5 items, position 0 gets 16dp on the left and 10dp on the right, position 4
                // gets 6dp on the left and 16dp on the right, and positions 1–3 get 10dp on the
                // right. A single item matches the first branch only.
                when (parent.getChildAdapterPosition(view)) {
                    0 -> outRect.set(edgePadding, 0, itemGap, 0)
                    mAdapter.itemCount - 1 -> outRect.set(lastItemGap, 0, edgePadding, 0)
                    else -> outRect.set(0, 0, itemGap, 0)
                }
            }
        })

        // The decoration reads mAdapter.itemCount during layout, so the adapter has to exist
        // before the RecyclerView is laid out.
        createAdapter()
        mRecyclerView.adapter = mAdapter

        // disable item change animation
        mRecyclerView.itemAnimator?.changeDuration = 0
        (mRecyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        footballCardHelper.attachToRecyclerView(mRecyclerView)
        scrollHelper = SwipeHelper(SwipeAdapterWrapper(mRecyclerView))
    }

    /**
     * Subclasses may override this to supply another adapter, but they must assign mAdapter,
     * because everything else uses it.
     */
    open fun createAdapter() {
        mAdapter = CouponCardPageAdapter(mContext, mListCtx)
    }

    fun bind(ref: CellRef, listAdapter: ArticleListAdapter, position: Int) {
        // Rebinding an equal ref returns early, so the adapter's items and scroll position are not
        // reset on repeat binds.
        if (currentRef == ref) return
        currentRef = ref
        bindRef(ref)
        updateLineTop(listAdapter, position)
        viewAll.setOnClickListener(mAdapter.clickListener)

        // Sets up the swipe helper for horizontal swiping with scrollListener as its callback.
        scrollHelper?.setScrollListener(scrollListener)
        scrollHelper?.setIsVertical(false)
        scrollHelper?.setIsSendArticle(false)
        scrollHelper?.setIsCategoryOperation(false)
        scrollHelper?.setIsFeedPullRefresh(true)
    }

    fun bindPayloads(payloads: List<Any>?) {
        // Only the first payload is inspected, and only a CouponDetailModel has an effect; it
        // updates the favour state without a full rebind.
        payloads?.getOrNull(0)?.also {
            when (it) {
                is CouponDetailModel -> mAdapter.onFavorChanged(it)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    open fun bindRef(ref: CellRef) {

        // When the model is null, setItems and the label update are skipped, so the previous items
        // and text stay on screen.
        val couponRefModel = ref.getModel(CouponRefModel::class.java)
        mAdapter.setRefModel(couponRefModel)
        mAdapter.pageInfo = ref

        couponRefModel?.also {
            // Copies the card-level impression id onto every item before the adapter receives
            // them.
            it.items?.forEach { it.imprId = couponRefModel.imprId }
            mAdapter.setItems(it.items)
            text.text = it.cardText
        }
    }


    /**
     * The top divider is hidden when the cell above has cell type 410 or 411, is a card-style
     * article, or has a negative cell type. For example, a plain article with cellType 5 shows it.
     * At position 0, or when the item above is not a CellRef, visibility is left unchanged.
     */
    private fun updateLineTop(adapter: ArticleListAdapter, position: Int) {
        if (position > 0) {
            var upperRef = adapter.getItem(position - 1) as? CellRef
            if (upperRef != null) {
                val cellType = upperRef.cellType
                val article = upperRef.article
                if (!(cellType == 410 || cellType == 411 || (article != null && article.isCardStyle()))) {
                    if (cellType >= 0) {
                        ViewUtils.setVisibility(lineTop, View.VISIBLE)
                    } else {
                        ViewUtils.setVisibility(lineTop, View.GONE)
                    }
                } else {
                    ViewUtils.setVisibility(lineTop, View.GONE)
                }
            }
        }
    }

    /**
     * Called through the impression base class when the card becomes visible; it reloads the
     * adapter data.
     */
    override fun onShow() {
        mAdapter.reloadData()
    }

    override fun onHide() {
        mAdapter.refreshData()
    }

    /**
     * Clears the group ids the adapter has recorded as bound.
     */
    fun onRelease() {
        mAdapter.clearBoundGroupIds()
    }
}

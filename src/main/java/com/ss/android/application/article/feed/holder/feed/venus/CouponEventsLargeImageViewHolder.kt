/*
 * Shows a coupon or events item in the feed as a large-image card, with a CouponCardHolder drawing
 * the card and this holder handling the top divider and the clicks. bindView creates the card
 * controller once and attaches it to the inflated view. bind sets the divider from the previous
 * list item, then either only refreshes the card for a CouponDetailModel payload or does a full
 * rebind through the base class. onBind and onUnbind attach and clear the click listener. A click
 * on the root opens the detail screen, and a click on the favor icon toggles the saved state,
 * syncs it, posts it on the event bus and logs events.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.batchaction.BatchActionHelper
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.coupon.card.CouponCardHolder
import com.ss.android.application.app.tracking.events.CouponEvent
import com.ss.android.application.app.tracking.events.FavorEvent
import com.ss.android.application.app.tracking.events.UnfavorEvent
import com.ss.android.application.article.article.ArticleTypes
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.article.model.BaseCouponEventsInfo
import com.ss.android.application.article.detail.CouponDetailModel
import com.ss.android.application.article.detail.newdetail.coupon.CouponEventsDetailActivity
import com.ss.android.application.article.favor.FavorManager
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.application.article.feed.view.SSImageWithLoadingView
import com.ss.android.article.master.R
import com.ss.android.buzz.ActivityUtils
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.framework.statistic.params.StatisticUtils
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.kit.string.StringUtils
import org.greenrobot.eventbus.EventBus

class CouponEventsLargeImageViewHolder(parent: ViewGroup,
                                       private val listAdapter: ArticleListAdapter,
                                       context: Context,
                                       private val listContext: ArticleFeedCallback,
                                       private val position: Int) : VenusViewHolderBase(parent, listAdapter, context, listContext, position) {

  /**
   * Created lazily in bindView and reused across rebinds of this holder.
   */
  private var couponController: CouponCardHolder? = null
  /**
   * Taken from the article's couponInfo, falling back to eventsInfo; the favor branch of the click
   * handler does nothing while this is null.
   */
  private var couponInfo: BaseCouponEventsInfo? = null
  /**
   * Built on the first favor click and reused by later clicks.
   */
  private var batchActionManager: BatchActionHelper? = null

  /**
   * Assigned in bindView, so setTopDividerVisible must not run before bindView or the lateinit
   * access throws.
   */
  private lateinit var topDivider: View

  override fun getLayoutId(): Int {
    return R.layout.coupon_events_large_image_view_holder
  }

  override fun getListLayoutId(): Int {
    return R.layout.coupon_events_large_image_view_holder
  }

  override fun bindView(view: View?) {
    super.bindView(view)

    topDivider = commonLayoutInfo.root.findViewById<View>(R.id.coupon_events_top_divider)

    if (couponController == null) {
      couponController = CouponCardHolder()
    }
    view?.let {
      couponController?.bindViews(it)
    }
  }

  override fun bind(cellRef: CellRef?, position: Int, isRecycled: Boolean?, payloads: MutableList<Any>?) {
    // The divider shows only when the previous item is neither large-image nor card style and has
    // a non-negative cellType. If that item is not a CellRef, or its cellType is negative, the
    // divider keeps whatever visibility it already had.
    if (position > 0) {
      val cell = listAdapter.getItemAt(position - 1) as? CellRef
      if (cell != null) {
        if (!ArticleTypes.isLargeImageStyle(cell.article?.mListStyle ?: 0) && !ArticleTypes.isCardStyle(cell.article?.mListStyle ?: 0)) {
          if (cell.cellType >= 0) {
            setTopDividerVisible(true)
          }
        } else {
          setTopDividerVisible(false)
        }
      }
    } else {
      setTopDividerVisible(false)
    }

    // A repin-state payload only refreshes the coupon card instead of a full rebind
    if (payloads?.getOrNull(0) is CouponDetailModel) {
      // Same coupon-then-events fallback as onBind.
      couponInfo = cellRef?.article?.couponInfo ?: cellRef?.article?.eventsInfo
      couponController?.bindWithRepin(couponInfo, favorClickListener)
      // The elvis chain is used only for its side effect: event views are hidden when neither info
      // carries imageInfo.
      cellRef?.article?.couponInfo?.imageInfo ?: cellRef?.article?.eventsInfo?.imageInfo ?: couponController?.hideEventViews()

      // mCellRef is updated so later clicks act on this cell, and the early return skips the full
      // rebind in super.bind.
      cellRef?.let {
        mCellRef = it
      }
      return
    }

    super.bind(cellRef, position, isRecycled, payloads)
  }

  @SuppressLint("SetTextI18n")
  override fun onBind() {
    super.onBind()
    couponInfo = mCellRef?.article?.couponInfo ?: mCellRef?.article?.eventsInfo
    // Restores the listener that onUnbind clears.
    favorClickListener = favorClickHandler
    couponController?.bind(couponInfo, favorClickListener)
    mCellRef?.article?.couponInfo?.imageInfo ?: mCellRef?.article?.eventsInfo?.imageInfo ?: couponController?.hideEventViews()
  }

  override fun onUnbind() {
    super.onUnbind()
    couponController?.unbind()
    // Cleared so the card holds no listener while unbound.
    favorClickListener = null
  }

  private val favorClickHandler = View.OnClickListener { view ->
    if (view?.id == R.id.root) {
      val event = CouponEvent()
      val data = mCellRef.article?.toEventData()
      event.combineEvent(listContext.eventTracker, data)
      event.mTheme = mCellRef.theme

      val json = mCellRef.logExtra
      if (!StringUtils.isEmpty(json)) {
        event.combineJsonObject(json)
      }
      val param = EventParamHelper(listContext.eventParamHelper, "CouponEventsLargeImageViewHolder")
      StatisticUtils.putItemInfo(param, mCellRef.article)
      EventReporter.onEvent(BaseApplication.getInst(), event)
      EventReporter.onEvent(BaseApplication.getInst(), event.toV3(param))

      CouponEventsDetailActivity.CouponEventsDetailActivityLauncher.open(ActivityUtils.getActivity(view.context) as Activity, mCellRef, position, param)

    } else if (view?.id == R.id.coupon_favor) {
      val couponInfo = this.couponInfo ?: return@OnClickListener
      val favorView = view as? SSImageWithLoadingView ?: return@OnClickListener
      // If startLoading returns true, this click does nothing further.
      if (favorView.startLoading()) {
        return@OnClickListener
      }

      // The state is flipped locally first, so the action, toast, favor change, bus post and event
      // below all use the new value.
      couponInfo.user_repin = !couponInfo.user_repin
      mCellRef?.article?.mUserRepin = couponInfo.user_repin
      batchActionManager = batchActionManager ?: BatchActionHelper(BaseApplication.getInst(), AppData.inst())

      // One of two action codes is chosen depending on whether the item is now saved or unsaved.
      val mRepinAction = if (couponInfo.user_repin) 4 else 5
      AppData.inst().setLastActionTime(System.currentTimeMillis())
      val platformList = SpipeData.getInstance().loggedInPlatforms
      if (couponInfo.user_repin) {
        // An empty or null platform list is passed as null.
        batchActionManager?.doActionWithPlatforms(mRepinAction, mCellRef?.article, if (platformList.isNullOrEmpty()) null else platformList)
        ToastUtils.show("Done! It's under 'Saved' in your profile", 0)
      } else {
        batchActionManager?.doAction(mRepinAction, mCellRef?.article)
      }
      FavorManager.onFavorChanged(couponInfo.user_repin, mCellRef?.article)

      // Posts the same model type that bind treats as a payload that only refreshes the card.
      EventBus.getDefault().post(CouponDetailModel(couponInfo.itemId, couponInfo.user_repin))

      // UnfavorEvent is assigned to a FavorEvent-typed value, so one reporting path serves both
      // directions.
      val event: FavorEvent = if (couponInfo.user_repin) FavorEvent() else UnfavorEvent()
      event.mViewSection = "group_list"
      val param = EventParamHelper(listContext.eventParamHelper, "CouponEventsLargeImageViewHolder")
      StatisticUtils.putItemInfo(param, mCellRef?.article)
      param.put("favor_position", "group_list")
      EventReporter.onEvent(BaseApplication.getInst(), event.toV3(param))

      // Ends the loading state and shows the new saved state on the icon.
      favorView.finishLoading(couponInfo.user_repin)
    }
  }

  /**
   * Must stay below favorClickHandler, because property initializers run in declaration order and
   * the handler has to exist when this one runs.
   */
  private var favorClickListener: View.OnClickListener? = favorClickHandler

  private fun setTopDividerVisible(isVisible: Boolean) {
    // 0 is the value of View.VISIBLE.
    ViewUtils.setVisibility(topDivider, if (isVisible) 0 else View.GONE)
  }

  companion object
}

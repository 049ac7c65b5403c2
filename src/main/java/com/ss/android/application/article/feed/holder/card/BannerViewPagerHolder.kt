/*
 * Drives a swipeable banner carousel inside a feed card. bindViews finds the pager and indicator.
 * updateLayout turns off auto play, sizes the pager from the first banner's image and caches a
 * comma-joined id list. openBanner dispatches a tapped banner's URL, and reportBannerShow sends a
 * show event. updateLayout must run before a shown banner is reported, or reading the lateinit
 * bannerIds throws. The parent cell, pager and show source are fields of the base class.
 */
package com.ss.android.application.article.feed.holder.card

import android.content.Context
import android.os.Bundle
import android.view.View
import com.ss.android.application.app.mainpage.report.event.BannerEvents.BannerShowEvent
import com.ss.android.application.app.schema.SchemaDispatcher
import com.ss.android.application.app.core.AppSettings
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.application.article.feed.helper.ArticleImageUtils
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.uilib.utils.ViewUtils

class BannerViewPagerHolder(context: Context, listCtx: ArticleFeedCallback) :
    BaseBannerHolder(context, listCtx) {

    private lateinit var bannerIds: String

    override fun bindViews(view: View?) {
        mCardNewsViewPager = view?.findViewById(R.id.bd_banner_viewpager)
        mCardNewsIndicator = view?.findViewById(R.id.bd_banner_indicator)
    }

    override fun updateLayout() {
        mShowBy = "auto"
        mAutoPlay = false
        cardHelper = CardNewsHelper(mContext, listCtx, true)
        // Only the first banner's image sets the pager's aspect ratio, and an image with zero or
        // negative width is skipped, so the division below never divides by zero.
        val firstBanner = mParentCellRef.articleList?.get(0)?.article
        firstBanner?.let {
            val imageInfo = ArticleImageUtils.getImageInfo(it)
            imageInfo?.takeIf { it.mWidth > 0 }?.run {
                val vg = mCardNewsViewPager
                val params = vg.layoutParams
                val width = ViewUtils.getScreenWidth(mContext)
                // Keeps the image's aspect ratio at full screen width with integer math, e.g. a
                // 1080 px screen and a 750x300 image give 1080 * 300 / 750 = 432.
                val height = width * this.mHeight / this.mWidth
                // Params are reassigned only when the size really changed, so an unchanged banner
                // does not request a new layout.
                if (params.width != width || params.height != height) {
                    params.width = width
                    params.height = height
                    mCardNewsViewPager.layoutParams = params
                }
            }
        }
        // Item ids are joined with commas and the trailing comma is dropped, so ids 1, 2, 3 become
        // "1,2,3" and an empty list gives an empty string.
        bannerIds =
            StringBuffer().apply {
                mParentCellRef.articleList.forEach { append(it.article.mItemId).append(",") }
            }.toString().removeSuffix(",")
    }

    override fun openBanner(cellref: CellRef, i: Int, view: View?) {
        // Any exception from the lookup or the dispatch, such as an index out of range for the
        // list, is caught, and the tap then does nothing.
        try {
            val e = cellref.articleList?.get(i)?.article
            e?.apply {
                val url = e.mOpenUrl
                if (url != null) {
                    val bundle = Bundle()
                    bundle.putBoolean("need_common_params", true)
                    SchemaDispatcher.getInstance()
                        .dispatch(mContext, url, bundle, null)
                }
            }
        } catch (e: Exception) {

        }

    }

    override fun reportBannerShow(
        e: CellRef?,
        i: Int,
        a: Boolean
    ) {
        // No event is sent while the pager or one of its ancestors is not visible, or while it is
        // not attached to a window.
        if (!mCardNewsViewPager.isShown) {
            return
        }
        var banner = e?.article
        if (banner != null) {
            val bannerShowEvent = BannerShowEvent()
            bannerShowEvent.visible = a
            // Position 0 is sent as 1, and every other position is sent as 0.
            bannerShowEvent.mIsFirstBanner = if (i == 0) 1 else 0
            bannerShowEvent.mShowTimeGap = AppSettings.getInstance().breakingNewsIndicatorDuration.value
            bannerShowEvent.mBannerId = banner.mItemId
            bannerShowEvent.mActivityName = banner.mTitle
            bannerShowEvent.mBannerList = bannerIds
            bannerShowEvent.mShowBy = mShowBy
            EventReporter.report(bannerShowEvent)
        }
    }
}

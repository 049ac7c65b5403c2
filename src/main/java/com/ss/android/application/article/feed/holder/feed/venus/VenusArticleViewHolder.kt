/*
 * Binds a feed row that shows a title beside a right-hand cover image, for articles, videos, live
 * streams and galleries. bindContent looks up the row's views once, then picks one of three states
 * for the info area: PGC upload status through a PgcPostStatusController, save status for favored
 * videos when NewarkConfig is enabled, or the plain info layout. It then registers a one-shot
 * pre-draw listener that, once heights are known, aligns the title and info layout against the
 * image and may drop a title line. refreshCoverImage reloads the cover only when its URL changed,
 * and updateSaveProgress pushes save progress into the status views of the matching item.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.mine.ResizeEvent
import com.ss.android.application.app.tag.util.FeedTagHelper
import com.ss.android.application.article.favor.FavorHelper
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.application.article.feed.holder.helper.FeedHolderHelper
import com.ss.android.application.article.feed.holder.feed.venus.paint.PaintProvider
import com.ss.android.application.article.feed.view.CornerRadiusUtils
import com.ss.android.application.article.myposts.status.PgcPostStatusController
import com.ss.android.application.article.myposts.view.MyDownloadProcessStatusView
import com.ss.android.application.article.myposts.view.MyPostProcessStatusView
import com.ss.android.application.article.video.download.DownloadStateHelper
import com.ss.android.article.master.R
import com.ss.android.article.pagenewark.config.NewarkConfig
import com.ss.android.common.util.DurationUtils
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.kit.string.StringUtils

/**
 * article with right image in item body:
 * 1. article
 * 2. gallery
 *
 */
internal class VenusArticleViewHolder(parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context, listCtx: ArticleFeedCallback, viewType: Int, paintProvider: PaintProvider? = null) : VenusViewHolderBase(parent, listAdapter, context, listCtx, viewType) {

    /**
     * Runs during construction, before the property initializers declared below it, so only the
     * paint provider, the horizontal padding and the title's starting line cap are set here.
     */
    init {
        this.paintProvider = paintProvider
        applyMaxLines()
    }

    private var titleView: TextView? = null

    private var rightImageView: SSImageView? = null
    private var videoTimeLayout: View? = null
    private var videoTimeText: TextView? = null
    private var centerCoverIcon: ImageView? = null
    private var galleryInfoText: TextView? = null
    private var galleryInfoLayout: View? = null

    /**
     * Guards initViews so the findViewById lookups run only on the first bindContent of this
     * holder.
     */
    private var viewsInitialized = false
    //===pgc===
    private var pgcUploadStatusView: MyPostProcessStatusView? = null
    private var pgcDownloadStatusView: MyDownloadProcessStatusView? = null
    /**
     * Rebinds the row through the feed callback only when the download view's progress is above
     * zero; a null view counts as zero, so the click then does nothing.
     */
    private var downloadClickListener = View.OnClickListener {
        if ((getPgcDownloadStatusView()?.progress ?: 0) > 0) {
            feedCallback?.bindItem(feedItem)
        }
    }
    private var pgcStatusLayout: View? = null
    private var pgcStatusTipText: TextView? = null
    private var pgcRejectIcon: SSImageView? = null
    private var pgcMoreAction: View? = null
    /**
     * Title line cap used by refreshMaxLines and by the pre-draw listener, which cuts to maxLines
     * - 1, so 4 gives 3 lines and 3 gives 2.
     */
    private var maxLines = 4

    fun getPgcDownloadStatusView(): MyDownloadProcessStatusView? {
        return pgcDownloadStatusView
    }

    override fun getLayoutResId(): Int {
        return R.layout.opt_feed_item_article_right_image_venus
    }

    override fun getNewLayoutResId(): Int {
        return R.layout.opt_feed_item_article_right_image_new_venus
    }

    /** In an edit-mode list (history, likes) the row holds the pick's CheckBox (delete_check). */
    override fun getLayoutResWithDelete(): Int = R.layout.opt_feed_item_article_right_image_venus_with_delete

    override fun getCoverView(): View? = rightImageView

    /**
     * Inflates two PGC status blocks lazily: one shared through cellViews and one below the image
     * held in this holder's fields. The null checks turn repeat calls into no-ops, which matters
     * because a ViewStub can be inflated only once and leaves the view tree afterwards.
     */
    override fun inflatePgcViews() {
        // init pgc status layout
        if (cellViews?.pgcLayout == null) {
            val stub = commonLayoutInfo.root.findViewById<View>(R.id.feed_info_pgc_process_layout_stub) as ViewStub
            cellViews?.pgcLayout = stub.inflate()
            cellViews?.pgcStatusTip = cellViews?.pgcLayout?.findViewById<View>(R.id.pgc_status_tip) as TextView
            cellViews?.pgcMoreAction = cellViews?.pgcLayout?.findViewById(R.id.pgc_more_action)
            cellViews?.pgcRejectIcon = cellViews?.pgcLayout?.findViewById(R.id.pgc_reject_icon)
        }

        // init pgc status layout below the image
        if (pgcStatusLayout == null) {
            // The as? casts let a layout without this stub leave all the below-image fields null
            // instead of throwing.
            pgcStatusLayout = (commonLayoutInfo.root?.findViewById<View>(R.id.feed_info_pgc_process_layout_stub_below_img) as? ViewStub)?.inflate()
            pgcStatusTipText = (pgcStatusLayout?.findViewById<View>(R.id.pgc_status_tip) as? TextView)
            pgcMoreAction = pgcStatusLayout?.findViewById(R.id.pgc_more_action)
            pgcRejectIcon = pgcStatusLayout?.findViewById(R.id.pgc_reject_icon)
            pgcStatusLayout?.visibility = View.GONE
        }
    }

    /**
     * When neither status applies, every status view is hidden and the info layout is shown, so a
     * recycled row keeps no status from its previous item.
     */
    override fun bindContent() {
        initViews()

        if (isPgcStatusVisible) {
            bindPgcUploadStatus()
        } else if (NewarkConfig.enabled && item.isVideo() && !item.isUgc && FavorHelper.isFavored(feedCallback)) {
            bindDownloadStatus()
        } else {
            ViewUtils.setVisibility(cellViews?.pgcLayout, View.INVISIBLE)
            ViewUtils.setVisibility(pgcStatusLayout, View.GONE)
            ViewUtils.setVisibility(pgcUploadStatusView, View.INVISIBLE)
            ViewUtils.setVisibility(pgcDownloadStatusView, View.INVISIBLE)
            ViewUtils.setVisibility(feedInfoLayoutViewVenus, View.VISIBLE)
        }
        val title = commonLayoutInfo.staticTitle
        // Removing before adding keeps one registration across rebinds of a recycled row; the
        // listener also removes itself once it finds its views.
        title.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        title.viewTreeObserver.addOnPreDrawListener(preDrawListener)

        FeedHolderHelper.bindStaticTitle(this, commonLayoutInfo.staticTitle, feedItem)
        // Bound only when the fallback branch left it visible, since both status branches set it
        // INVISIBLE.
        feedInfoLayoutViewVenus?.run {
            if (visibility == View.VISIBLE) {
                bind(this@VenusArticleViewHolder)
            }
        }
    }

    /**
     * The cover URL is cached in the image view's tag, so rebinding an item with the same URL
     * skips both the badge update and the image reload.
     */
    override fun refreshCoverImage() {
        val imageInfo = getCoverImageInfo()
        if (StringUtils.equal(rightImageView?.getTag(R.id.tag_image_info) as? String, imageInfo?.mImageInfoUrl)) {
            return
        }
        rightImageView?.setTag(R.id.tag_image_info, imageInfo?.mImageInfoUrl)
        bindRightInfo()
        loadCoverImage()
    }

    private fun bindPgcUploadStatus() {
        inflatePgcViews()
        // Reuses the holder's controller when one exists, so it keeps the views passed on the
        // first upload bind; otherwise it builds one and stores it.
        val pc = pgcStatusController ?: PgcPostStatusController(feedItem,
                cellViews?.pgcStatusTip,
                pgcStatusTipText,
                cellViews?.pgcRejectIcon as? ImageView,
                pgcRejectIcon as? ImageView,
                cellViews?.pgcMoreAction,
                pgcMoreAction,
                pgcUploadStatusView).also { pgcStatusController = it }
        pc.bind(item, feedItem)
        pc.bindUploadTask(item.ugcUploadTask)

        ViewUtils.setVisibility(cellViews?.pgcLayout, View.VISIBLE)
        ViewUtils.setVisibility(pgcStatusLayout, View.GONE)

        // Hidden for a non-local item that is either not PGC or is PGC and playable; a local PGC
        // post, or a PGC item that cannot play, shows it.
        ViewUtils.setVisibility(pgcUploadStatusView, if (!item.isLocalPgc && (!item.isPgc || item.isPgcCanPlay)) View.INVISIBLE else View.VISIBLE)
        ViewUtils.setVisibility(pgcDownloadStatusView, View.INVISIBLE)
        ViewUtils.setVisibility(feedInfoLayoutViewVenus, View.INVISIBLE)
    }

    @SuppressLint("SetTextI18n")
    private fun bindDownloadStatus() {
        inflatePgcViews()
        ViewUtils.setVisibility(feedInfoLayoutViewVenus, View.INVISIBLE)
        // State 2 hides all download views, 0 shows the download view with no tip, and any other
        // value shows the view plus the stopped tip in both tip views.
        val downloadState = DownloadStateHelper.getDownloadState(item.itemId)
        // Both tip views get the same colour here and again in updateSaveProgress.
        cellViews?.pgcStatusTip?.setTextColor(-13068304)
        pgcStatusTipText?.setTextColor(-13068304)
        ViewUtils.setVisibility(cellViews?.pgcMoreAction, View.INVISIBLE)
        ViewUtils.setVisibility(pgcMoreAction, View.GONE)
        if ((downloadState == 2)) {
            ViewUtils.setVisibility(pgcDownloadStatusView, View.INVISIBLE)
            ViewUtils.setVisibility(pgcUploadStatusView, View.INVISIBLE)
            ViewUtils.setVisibility(cellViews?.pgcStatusTip, View.INVISIBLE)
        } else {
            ViewUtils.setVisibility(pgcDownloadStatusView, View.VISIBLE)
            // Reset on each bind; progress then arrives through updateSaveProgress.
            pgcDownloadStatusView?.reset()
            pgcDownloadStatusView?.setOnClickListener(downloadClickListener)
            ViewUtils.setVisibility(pgcUploadStatusView, View.INVISIBLE)

            if (downloadState == 0) {
                ViewUtils.setVisibility(cellViews?.pgcStatusTip, View.INVISIBLE)
                ViewUtils.setVisibility(pgcStatusTipText, View.GONE)
            } else {
                ViewUtils.setVisibility(cellViews?.pgcStatusTip, View.VISIBLE)
                cellViews?.pgcStatusTip?.text = "Stopped, Continue Saving"
                ViewUtils.setVisibility(pgcStatusTipText, View.VISIBLE)
                pgcStatusTipText?.text = "Stopped, Continue Saving"
            }
        }
    }

    /**
     * Picks the cover badge in priority order: live stream, video, gallery with non-empty info,
     * then none; each branch sets all three badge views, so a recycled row starts clean.
     */
    private fun bindRightInfo() {
        if (item.isLiveStream()) {
            ViewUtils.setVisibility(videoTimeLayout, View.GONE)
            ViewUtils.setVisibility(centerCoverIcon, View.VISIBLE)
            ViewUtils.setVisibility(galleryInfoLayout, View.GONE)
            // set live stream tag on center cover
            FeedTagHelper.applyTag(centerCoverIcon, 7)

        } else if (item.isVideo()) {
            ViewUtils.setVisibility(galleryInfoLayout, View.GONE)
            ViewUtils.setVisibility(centerCoverIcon, View.VISIBLE)
            // set video tag on center cover
            FeedTagHelper.applyTag(centerCoverIcon, 6)

            // A zero or negative duration hides the time and clears its text.
            if (item.mVideo.duration > 0) {
                ViewUtils.setVisibility(videoTimeLayout, View.VISIBLE)
                videoTimeText?.text = DurationUtils.formatDuration(item.mVideo.duration)
            } else {
                ViewUtils.setVisibility(videoTimeLayout, View.GONE)
                videoTimeText?.text = ""
            }
        } else if (item.isGallery() && !StringUtils.isEmpty(feedItem.galleryInfo)) {
            ViewUtils.setVisibility(videoTimeLayout, View.GONE)
            ViewUtils.setVisibility(centerCoverIcon, View.GONE)
            ViewUtils.setVisibility(galleryInfoLayout, View.VISIBLE)
            galleryInfoText?.text = feedItem.galleryInfo
        } else {
            ViewUtils.setVisibility(videoTimeLayout, View.GONE)
            ViewUtils.setVisibility(centerCoverIcon, View.GONE)
            ViewUtils.setVisibility(galleryInfoLayout, View.GONE)
        }
    }

    /**
     * The layout must contain right_pic, right_video_time_txt, center_cover_icon and both status
     * layouts, since those are cast with as and a missing one throws; the other lookups may stay
     * null.
     */
    private fun initViews() {
        if (!viewsInitialized) {
            viewsInitialized = true
            rightImageView = commonLayoutInfo.root.findViewById<View>(R.id.right_pic) as SSImageView
            videoTimeLayout = commonLayoutInfo.root.findViewById(R.id.right_video_time_layout)
            videoTimeText = commonLayoutInfo.root.findViewById<View>(R.id.right_video_time_txt) as TextView
            centerCoverIcon = commonLayoutInfo.root.findViewById<View>(R.id.center_cover_icon) as ImageView
            pgcUploadStatusView = commonLayoutInfo.root.findViewById<View>(R.id.pgc_upload_status_layout) as MyPostProcessStatusView
            pgcDownloadStatusView = commonLayoutInfo.root.findViewById<View>(R.id.pgc_download_status_layout) as MyDownloadProcessStatusView
            galleryInfoLayout = commonLayoutInfo.root.findViewById(R.id.right_gallery_info_layout)
            galleryInfoText = commonLayoutInfo.root.findViewById(R.id.right_gallery_info)
            feedInfoLayoutViewVenus = commonLayoutInfo.root.findViewById(R.id.right_image_info_layout)
            titleView = commonLayoutInfo.staticTitle
        }
    }

    /**
     * The title starts capped at three lines until refreshMaxLines or the pre-draw listener
     * changes it.
     */
    private fun applyMaxLines() {
        horizontalPadding = mContext.resources.getDimensionPixelSize(R.dimen.venus_cell_horizon_padding)
        commonLayoutInfo?.let {
            commonLayoutInfo.staticTitle?.maxLines = 3
        }
    }

    /**
     * Runs after layout, when the title, info layout and image have real heights.
     */
    private val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            commonLayoutInfo?.let {
                val title = commonLayoutInfo.staticTitle ?: return true
                feedInfoLayoutViewVenus ?: return true
                val rightImage = rightImageView ?: return true

                // Removed before measuring so later draws do not rerun it; if any view above is
                // missing it stays registered and lets the draw go on.
                title.viewTreeObserver.removeOnPreDrawListener(this);

                // Returning false cancels this draw, so the frame is drawn again with the new
                // margins or line cap.
                var result = true
                var imageMargin = 0
                if (title.lineCount == 1) {
                    // Centers a single-line title and the info layout against the image: with
                    // image 200 px, title 40, info 30 and 8 dp as 24 px, the margin is (200 - 40 -
                    // 30 - 24) / 2 = 53; a multi-line title gets 0.
                    imageMargin = ((rightImage.height - title.height - feedInfoLayoutViewVenus.height.toFloat() - ViewUtils.dpToPx(title.context, 8)) / 2).toInt()
                }

                // set image margin to title
                (title.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                    // Layout params are reassigned only on change, because assigning them requests
                    // a new layout pass.
                    if (topMargin != imageMargin) {
                        topMargin = imageMargin
                        title.layoutParams = this
                        result = false
                    }
                }
                // set image margin to feed info layout
                (feedInfoLayoutViewVenus.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                    if (bottomMargin != imageMargin) {
                        bottomMargin = imageMargin
                        feedInfoLayoutViewVenus.layoutParams = this
                        result = false
                    }
                }

                // if title + info are taller than the image, show one title line less
                if (title.height + feedInfoLayoutViewVenus.height + ViewUtils.dpToPx(mContext, 5).toInt() > rightImageView?.height ?: 0) {
                    title.maxLines = maxLines - 1
                    result = false
                }

                return result
            }
            return true
        }
    }

    /**
     * Prefers the middle image, falls back to the first non-null entry of the image list, and
     * returns null when neither exists.
     */
    private fun getCoverImageInfo(): ImageInfo? {
        val mMiddleImage = item?.mMiddleImage
        if (mMiddleImage != null) {
            return mMiddleImage
        }
        return item?.mImageInfoList?.filterNotNull()?.firstOrNull()
    }

    /**
     * Each load sets the placeholder and a uniform corner radius of 6 before binding; the chain
     * stops if the image view is null.
     */
    private fun loadCoverImage() {
        val imageInfo = getCoverImageInfo()
        rightImageView?.setPlaceholderRes(R.drawable.venus_default_simple_image_placeholder)
                ?.setTransform(ImageRequestBuilder().radii(CornerRadiusUtils.getUniformRadii(6, mContext)))
                ?.let { ImageBinder.bindImage(it, imageInfo) }
    }

    /**
     * Only a resize event that asks for a refresh reapplies the line cap and the title style.
     */
    override fun onUserEvent(event: ResizeEvent) {
        if (event.shouldRefresh()) {
            refreshMaxLines()
            applyTitleStyle(titleView)
        }
    }

    /**
     * Sets the cap to 3 only for text size option 0; other options keep the current value, which
     * starts at 4.
     */
    private fun refreshMaxLines() {
        if (AppData.inst().textSizeOption == 0) {
            maxLines = 3
        }
        titleView?.maxLines = maxLines
    }

    /**
     * Ignored unless the key equals this row's item id, so events for other items leave it
     * unchanged. Values 0 to 99 show the download view and write the tip into both tip views, so
     * 42 gives Saving 42%; 100 hides the view and both tips; any other value changes nothing.
     */
    fun updateSaveProgress(key: String, p: Int) {
        if (TextUtils.equals(key, item.itemId)) {
            when (p) {
                in 0..99 -> {
                    ViewUtils.setVisibility(pgcDownloadStatusView, View.VISIBLE)
                    pgcDownloadStatusView?.setProgress(p)
                    val tipStr = "Saving $p%"
                    cellViews?.pgcStatusTip?.text = tipStr
                    cellViews?.pgcStatusTip?.setTextColor(-13068304)
                    pgcStatusTipText?.text = tipStr
                    pgcStatusTipText?.setTextColor(-13068304)
                }
                100 -> {
                    ViewUtils.setVisibility(pgcDownloadStatusView, View.INVISIBLE)
                    ViewUtils.setVisibility(cellViews?.pgcStatusTip, View.INVISIBLE)
                    ViewUtils.setVisibility(pgcStatusTipText, View.INVISIBLE)
                }
            }
        }
    }
}

/*
 * Binds one immersive video cell in a feed list: title, author head view, info row, a full-width
 * cover image, a dark overlay that hides while the cell plays, and a share button that slides in
 * later. bindCellData either rebinds fully through the base class or refreshes only the cell
 * state, then posts checkBlastVisibility, which can hand the cell to the immersive fragment
 * through updateImmersivePlayback. onBind fills the views and runs bindLargeImageLayout, which
 * sets mLargeImageLayoutVal, before bindCellState. A visibility change schedules showBlastIfNeeded
 * 5 s later; that reveals the share group, animating and reporting the first time only, and
 * records this in the cell's blastState.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.ss.android.article.master.R
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.opinions.feed.view.OpinionFeedInfoView
import com.ss.android.application.app.opinions.feed.view.OpinionHeadView
import com.ss.android.application.app.opinions.feed.view.OpinionLargeImageView
import com.ss.android.application.app.opinions.presenter.OpinionPresenterUtils
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.model.FeedCellData
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.application.article.feed.helper.ArticleImageUtils
import com.ss.android.application.article.feed.holder.action.ShareActionHelper
import com.ss.android.application.article.feed.immersive.ImmersiveArticleListAdapter
import com.ss.android.application.article.share.ShareButtonBinder
import com.ss.android.application.article.share.base.ShareProvider
import com.ss.android.application.article.video.download.DownloadStateHelper
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.model.BlastShowEvent
import com.ss.android.uilib.base.AutoCollapseTextView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.DimensionUtils

open class ImmersiveVideoViewHolder(
    parent: ViewGroup,
    private val listAdapter: ArticleListAdapter,
    context: Context,
    listContext: ArticleFeedCallback,
    private val listPosition: Int
) : ArticleFeedHolder(parent, listAdapter, context, listContext, listPosition) {

    /**
     * Set only by bindLargeImageLayout once it has a non-null cell and article.
     * updateImmersivePlayback reads it, so reading it before that bind throws.
     */
    lateinit var mLargeImageLayoutVal: FeedCellData

    /**
     * Screen size is read once per holder, on first use, and is the target width and the height
     * cap in calcImageHeight.
     */
    private val mScreenWidth: Int by lazy { ViewUtils.getScreenWidth(context) }

    private val mScreenHeight: Int by lazy { ViewUtils.getScreenHeight(context) }

    /**
     * Each child view is looked up in rootView on first access and then cached, so the layout must
     * be inflated before any of these is read.
     */
    private val mImmersiveVideoHeadView: OpinionHeadView by lazy {
        rootView.findViewById<OpinionHeadView>(R.id.immersive_video_head_view)
    }

    private val mImmersiveVideoBodyView: OpinionLargeImageView by lazy {
        rootView.findViewById<OpinionLargeImageView>(R.id.immersive_video_container)
    }

    private val mImmersiveVideoTitle: AutoCollapseTextView by lazy {
        rootView.findViewById<AutoCollapseTextView>(R.id.immersive_video_title)
    }

    private val mImmersiveVideoInfoView: OpinionFeedInfoView by lazy {
        rootView.findViewById<OpinionFeedInfoView>(R.id.immersive_video_info_view)
    }

    private val mImmersiveVideoCover: View by lazy {
        rootView.findViewById<View>(R.id.immersive_video_dark_cover)
    }

    private val mImmersiveExposedShareView: SSImageView by lazy {
        rootView.findViewById<SSImageView>(R.id.immersive_exposed_share_view)
    }

    private val mImmersiveExposedShareGroup: View by lazy {
        rootView.findViewById<View>(R.id.immersive_expose_share_group_view)
    }

    /**
     * Adapter position from the latest bindCellData, or -1 before any. bindLargeImageLayout
     * prefetches the cell at currentIndex + 1.
     */
    private var currentIndex = -1

    /**
     * 44 dp in pixels, used as the info row's right margin while the share group shows. At density
     * 2 this is 88 px.
     */
    private val mShareButtonMargin = DimensionUtils.dpToPx(44, BaseApplication.getInst()).toInt()

    /**
     * The negated margin, so playSlideAnimation's start value -mHiddenOffset is the positive
     * margin and the share group slides in from the right.
     */
    private val mHiddenOffset = -mShareButtonMargin

    private val mState1 = 1

    /**
     * currentIndex is stored even when cellRef is null, so it can point at a position that bound
     * nothing.
     */
    override fun bindCellData(cellRef: CellRef?, position: Int, payload: Boolean?, list: List<Any>?) {
        currentIndex = position
        if (cellRef == null) {
            return
        }
        mCellRef = cellRef
        // A "2" payload only refreshes the cell state instead of a full rebind.
        when (list?.getOrNull(0) as? String) {
            "2" -> bindCellState()
            else -> super.bindCellData(cellRef, position, payload, list)
        }
        // Posting defers the playback check until the queued layout work from this bind has run on
        // the view's message queue.
        mImmersiveVideoCover.post { checkBlastVisibility() }
    }

    override fun onBind() {
        super.onBind()
        val cellRef = mCellRef ?: return
        val article = cellRef.article ?: return
        OpinionPresenterUtils.bindTitle(mImmersiveVideoTitle, article, true, true)
        val listContext = mListCtx
        if (listContext != null) {
            val eventParamHelper = listContext.eventParamHelper
            if (eventParamHelper != null) {
                mImmersiveVideoHeadView.setEventParamHelper(eventParamHelper)
            }
        }
        mImmersiveVideoHeadView.bindArticle(article, true, false)
        mImmersiveVideoHeadView.bindHolder(this, listPosition)
        bindLargeImageLayout(cellRef, mFeedCellData, currentIndex)
        bindCellState()
    }

    /**
     * Refreshes only what changes with play state, so the "2" payload path skips the title, head
     * view and image binding.
     */
    private fun bindCellState() {
        val cellRef = mCellRef ?: return
        // The cover carries this holder as its tag and uses the adapter's shared item click
        // listener.
        mImmersiveVideoCover.tag = this
        mImmersiveVideoCover.setOnClickListener(listAdapter.itemClickListener)
        // While the cell plays the overlay is fully transparent and set to 8, the value of
        // View.GONE; otherwise it is opaque and visible.
        if (cellRef.isPlaying) {
            mImmersiveVideoCover.alpha = 0.0f
            ViewUtils.setVisibility(mImmersiveVideoCover, 8)
        } else {
            mImmersiveVideoCover.alpha = 1.0f
            ViewUtils.setVisibility(mImmersiveVideoCover, 0)
        }
        // If the share group was already revealed for this cell, a rebind shows it at once with
        // the margin and no slide animation.
        applyLayoutMargin(mCellRef.blastState == mState1)
        mImmersiveVideoInfoView.bindData(this, mCellRef, mListCtx)
        // Clearing the root listener and making the body views non-clickable leaves the cover's
        // listener as the click handler set here.
        rootView?.setOnClickListener(null)
        mImmersiveVideoBodyView.fragment_container.isClickable = false
        mImmersiveVideoBodyView.isClickable = false
    }

    /**
     * Fades the overlay over 200 ms. Both directions make it visible at the start so the fade can
     * be seen, and only hiding sets it gone at the end.
     */
    fun animateCover(hide: Boolean) {
        if (hide) {
            mImmersiveVideoCover.animate().alpha(0.0f).setDuration(200L).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    super.onAnimationEnd(animator)
                    ViewUtils.setVisibility(mImmersiveVideoCover, 8)
                }

                override fun onAnimationStart(animator: Animator) {
                    super.onAnimationStart(animator)
                    ViewUtils.setVisibility(mImmersiveVideoCover, 0)
                }
            }).setStartDelay(0L).start()
        } else {
            mImmersiveVideoCover.animate().alpha(1.0f).setDuration(200L).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    super.onAnimationEnd(animator)
                    ViewUtils.setVisibility(mImmersiveVideoCover, 0)
                }

                override fun onAnimationStart(animator: Animator) {
                    super.onAnimationStart(animator)
                    ViewUtils.setVisibility(mImmersiveVideoCover, 0)
                }
            }).setStartDelay(0L).start()
        }
    }

    /**
     * Runs only for a playing cell inside an ImmersiveArticleListAdapter. For example, if the
     * controller already holds this video, is playing and is not yet prepared, shouldPlay is false
     * and nothing happens.
     */
    private fun checkBlastVisibility() {
        val cellRef = mCellRef ?: return
        if (!cellRef.isPlaying) {
            return
        }
        val adapter = listAdapter as? ImmersiveArticleListAdapter ?: return
        val isVideo = cellRef.article?.hasVideo() == true || cellRef.article?.isVideo() == true
        val playingArticle = adapter.getFragment()?.mVideoController?.currentArticle()
        // Another article, or this video not playing, starts playback; a playing one only once prepared.
        val shouldPlay = if (playingArticle == cellRef.article) {
            if (isVideo && adapter.getFragment()?.mVideoController?.isPlaying() != true) {
                true
            } else {
                adapter.getFragment()?.mVideoController?.isPrepared() == true
            }
        } else {
            true
        }
        if (shouldPlay) {
            updateImmersivePlayback()
        }
    }

    /**
     * Hides the overlay and hands this cell, its container and click target to the fragment's
     * showFeedMenu.
     */
    private fun updateImmersivePlayback() {
        val adapter = listAdapter as? ImmersiveArticleListAdapter ?: return
        ViewUtils.setVisibility(mImmersiveVideoCover, 8)
        // The auto-play flag is read before it may be cleared. A cell past the adapter's last
        // position still uses the old value, and only later calls see false.
        val isAutoPlayEnabled = adapter.getFragment()?.autoPlayEnabled ?: false
        if (getAdapterPosition() > adapter.getLastPosition()) {
            adapter.getFragment()?.autoPlayEnabled = false
        }
        // A pending auto-play request forces auto-play for this one call and is then reset at the
        // end, so it is used once.
        val autoPlay = if (adapter.getFragment()?.pendingAutoPlay ?: false) true else isAutoPlayEnabled
        adapter.getFragment()?.setAutoPlayPosition(getAdapterPosition())
        adapter.getFragment()?.showFeedMenu(
            this,
            mCellRef,
            mLargeImageLayoutVal.container,
            mLargeImageLayoutVal.clickTarget,
            autoPlay,
            adapter.isAutoPlay()
        )
        adapter.getFragment()?.pendingAutoPlay = false
    }

    /**
     * Shows or hides the share group and keeps the info row's right margin in step,
     * mShareButtonMargin or 0, so the two do not overlap. Layout params are reassigned so the view
     * lays out again.
     */
    private fun applyLayoutMargin(showShare: Boolean) {
        if (showShare) {
            bindShareButton()
            ViewUtils.setVisibility(mImmersiveExposedShareGroup, 0)
            val params = mImmersiveVideoInfoView.layoutParams as? ViewGroup.MarginLayoutParams
            if (params != null) {
                params.rightMargin = mShareButtonMargin
                mImmersiveVideoInfoView.layoutParams = params
            }
        } else {
            ViewUtils.setVisibility(mImmersiveExposedShareGroup, 8)
            val params = mImmersiveVideoInfoView.layoutParams as? ViewGroup.MarginLayoutParams
            if (params != null) {
                params.rightMargin = 0
                mImmersiveVideoInfoView.layoutParams = params
            }
        }
    }

    /**
     * Sets mCellRef and mPosition even when the cell or article is null and the method returns
     * early, leaving mLargeImageLayoutVal as before.
     */
    private fun bindLargeImageLayout(cellRef: CellRef?, data: FeedCellData?, position: Int) {
        mCellRef = cellRef
        mPosition = position
        if (cellRef == null) {
            return
        }
        val article = cellRef.article ?: return
        // A missing FeedCellData is replaced by a fresh empty one so the body view always has data
        // to bind.
        mLargeImageLayoutVal = data ?: FeedCellData()
        mImmersiveVideoBodyView.bindLayoutVal(mLargeImageLayoutVal)
        // A newly generated id is used as both the body view's tag and the fragment container's
        // id, so each bind gets a container id of its own.
        val generateViewId = ViewUtils.generateViewId()
        mImmersiveVideoBodyView.tag = generateViewId
        mImmersiveVideoBodyView.fragment_container.id = generateViewId
        mLargeImageLayoutVal.bindArticle(article)
        bindLargeImage(article, mLargeImageLayoutVal)
        mLargeImageLayoutVal.imageView.setOnClickListener(null)
        mLargeImageLayoutVal.imageView.isClickable = false
        // The video URL becomes the image's shared-element transition name.
        ViewCompat.setTransitionName(mLargeImageLayoutVal.imageView, article.getVideoUrl())
        // Tapping the click target takes the same route to playback as the posted visibility
        // check.
        mLargeImageLayoutVal.clickTarget?.setOnClickListener { updateImmersivePlayback() }
        val cellRefs = listAdapter.getCellRefs()
        if (cellRefs != null) {
            // Only the next article in the adapter's list is prepared, and nothing is prepared at
            // the list's end.
            val nextArticle = cellRefs.getOrNull(currentIndex + 1)?.article
            if (nextArticle != null) {
                DownloadStateHelper.prepare(BaseApplication.getInst(), nextArticle, null)
            }
        }
    }

    /**
     * The image info is cached in a view tag, so a rebind with equal info skips loading, resizing
     * and the visibility changes below.
     */
    private fun bindLargeImage(article: Article?, data: FeedCellData) {
        if (article == null) {
            return
        }
        val imageInfo = ArticleImageUtils.getImageInfo(article)
        if (data.imageView.getTag(R.id.tag_image_info) != imageInfo) {
            data.imageView.setTag(R.id.tag_image_info, imageInfo)
            val screenWidth = mScreenWidth
            // The height keeps the image's aspect ratio at screen width, capped at screen height.
            // The body and the image both get that height.
            val height = calcImageHeight(imageInfo, screenWidth, mScreenHeight)
            ImageBinder.bind(data.imageView.placeholder(R.color.C1_test).resize(screenWidth, height), imageInfo)
            ViewUtils.setLayoutSize(mImmersiveVideoBodyView, -3, height)
            ViewUtils.setLayoutSize(mImmersiveVideoBodyView.large_image, -3, height)
            ViewUtils.setVisibility(mImmersiveVideoBodyView.mVideoCoverTimeTxt, 0)
            ViewUtils.setVisibility(mImmersiveVideoBodyView.mVideoCoverPlayIcon, 0)
        }
    }

    /**
     * Runs the two animations together for 400 ms: translationX goes from the margin to 0 while
     * the info row's right margin grows from 0 to the margin. At 88 px the share group moves 88 to
     * 0 as the margin goes 0 to 88.
     */
    private fun playSlideAnimation() {
        val animatorSet = AnimatorSet()
        val slideAnimator = ObjectAnimator.ofPropertyValuesHolder(
            mImmersiveExposedShareGroup,
            PropertyValuesHolder.ofFloat(
                "translationX",
                -mHiddenOffset.toFloat(),
                0.0f
            )
        )
        val marginAnimator = ValueAnimator.ofInt(0, mShareButtonMargin)
        marginAnimator.addUpdateListener { valueAnimator ->
            val params = mImmersiveVideoInfoView.layoutParams as? ViewGroup.MarginLayoutParams
            if (params != null) {
                // A non-Int animated value falls back to a margin of 0.
                params.rightMargin = valueAnimator.animatedValue as? Int ?: 0
                mImmersiveVideoInfoView.layoutParams = params
            }
        }
        animatorSet.playTogether(marginAnimator, slideAnimator)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animator: Animator, isReverse: Boolean) {
                ViewUtils.setVisibility(mImmersiveExposedShareGroup, 0)
            }

            override fun onAnimationEnd(animator: Animator) {
                ViewUtils.setVisibility(mImmersiveExposedShareGroup, 0)
            }
        })
        animatorSet.duration = 400L
        animatorSet.start()
    }

    /**
     * The share group is revealed only for a cell that is still playing when this runs. The first
     * reveal binds the button, animates, marks the state and reports a show event, and later calls
     * just make it visible.
     */
    private fun showBlastIfNeeded() {
        if (!mCellRef.isPlaying) {
            return
        }
        if (mCellRef.blastState != mState1) {
            bindShareButton()
            playSlideAnimation()
            // Setting blastState here is what makes later rebinds take the non-animated path in
            // bindCellState.
            mCellRef.blastState = mState1
            val event = BlastShowEvent()
            event.mPosition = "video_play_blast_show"
            event.mExposed = 1
            event.mExposedType = mState1
            EventReporter.report(BaseApplication.getInst(), event)
        } else {
            ViewUtils.setVisibility(mImmersiveExposedShareGroup, 0)
        }
    }

    /**
     * isVisible is not checked. Every call posts a check 5 s later, and showBlastIfNeeded then
     * decides from the play state at that time.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
        mImmersiveExposedShareView.postDelayed({ showBlastIfNeeded() }, 5000L)
    }

    private fun bindShareButton() {
        val shareProvider = ShareProvider.getInstance()
        val shareItemList = ShareProvider.getInstance().getShareActions(Article.getShareConfig(mCellRef.article, null))
        // Uses the first share button the article allows, or button 0 (the system's share sheet)
        // when the list is null or empty.
        val item = if (shareItemList != null && shareItemList.size >= 1) {
            shareItemList[0]
        } else {
            shareProvider.getShareAction(0)
        }
        // The click shares the article through the chosen item, with this holder's class passed
        // along.
        mImmersiveExposedShareGroup.setOnClickListener(View.OnClickListener {
            ShareActionHelper.share(item, mCellRef, mContext, javaClass)
        })
        // Items of type 8 or with no icon resource use ShareButtonBinder; the rest load the item's
        // icon and background directly.
        if (item.getType() != 8 && item.getIconResId() > 0) {
            val shareView = mImmersiveExposedShareView
            val context = mImmersiveExposedShareView.context
            shareView.setImageDrawable(VectorDrawableCompat.create(context.resources, item.getIconResId(), null))
            mImmersiveExposedShareView.setImageResource(item.getIconResId())
            mImmersiveExposedShareView.setBackgroundResource(item.getBackgroundResId())
        } else {
            ShareButtonBinder.bindIcon(mImmersiveExposedShareView, item, 8)
        }
        // When the resulting background is a GradientDrawable its corners are rounded to 2.5 dp.
        val drawable = mImmersiveExposedShareView.background
        if (drawable is GradientDrawable) {
            drawable.cornerRadius = ViewUtils.dpToPx(mImmersiveExposedShareView.context, 2.5f)
        }
    }

    /**
     * Returns 0 when info is missing, the width is not positive, or either image dimension is not
     * positive. Integer division truncates: a 1280×720 image at width 1080 gives 1080·720/1280 =
     * 607, and a 720×1600 image gives 2400, capped to the screen height.
     */
    private fun calcImageHeight(imageInfo: ImageInfo?, targetWidth: Int, maxHeight: Int): Int {
        if (imageInfo == null || targetWidth <= 0) {
            return 0
        }
        var height = if (imageInfo.mHeight > 0 && imageInfo.mWidth > 0) {
            targetWidth * imageInfo.mHeight / imageInfo.mWidth
        } else {
            0
        }
        if (height > maxHeight) {
            height = maxHeight
        }
        return height
    }

    /**
     * Clears the download state that was keyed by this article's video URL when the holder is
     * unbound.
     */
    override fun onUnbind() {
        super.onUnbind()
        val cellRef = mCellRef ?: return
        val article = cellRef.article ?: return
        DownloadStateHelper.setState(article.getVideoUrl(), false)
    }

    /**
     * Returns the cover image view inside the body, not the clickTarget that bindLargeImageLayout
     * wires to playback.
     */
    fun getClickTargetView(): View {
        return mImmersiveVideoBodyView.large_image
    }

    override fun getLayoutRes(): Int {
        return R.layout.feed_item_immersive_video_view_holder
    }

    /**
     * Returns the same layout as getLayoutRes.
     */
    fun getRecycleLayoutRes(): Int {
        return R.layout.feed_item_immersive_video_view_holder
    }
}

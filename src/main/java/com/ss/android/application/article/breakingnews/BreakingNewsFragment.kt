/*
 * Feed fragment for the breaking-news page: it loads feed 107 through FeedLoader and binds a
 * CellRef built from the fragment arguments into each FeedCardHolder. The host activity's layout
 * must provide the placeholder and title views, which onCreateView looks up there. Once the user
 * has scrolled, the accumulated scroll offset slides a title bar in or out past a 70 dp threshold,
 * using one reused ObjectAnimator and a TitleAnimatorListener. A group id seen in a loaded item is
 * written back onto later items in applyFeedItem.
 */
package com.ss.android.application.article.breakingnews

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.opinions.instream.InnerOpinionFragment
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.DetailPlaceHolderView
import com.ss.android.application.article.feed.FeedItem
import com.ss.android.application.article.feed.FeedParams
import com.ss.android.application.article.feed.holder.card.FeedCardHolder
import com.ss.android.application.article.feed.holder.callback.FeedCallback
import com.ss.android.application.article.feed.holder.base.FeedHolderBase
import com.ss.android.application.article.feed.weather.WeatherModel
import com.ss.android.article.master.R
import com.ss.android.milevik.tools.dynamic.base.utils.AnimatorUtils
import com.ss.android.uilib.utils.ViewAnimUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.kit.string.StringUtils

class BreakingNewsFragment : InnerOpinionFragment(), FeedCallback {

    override fun getEnterType(): String {
        // Uses let rather than ?.let, so a null extra also reaches the check; the `!!` relies on
        // isEmpty treating null as empty, and an empty or missing extra gives "click".
        return activity?.intent?.getStringExtra("enter_type").let {
            if (StringUtils.isEmpty(it))
                "click"
            else
                it!!
        }
    }

    override fun loadFeed() {
        FeedLoader.load(107, true, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState).also {
            // These views come from the activity, not from this fragment's view. If the activity
            // layout lacks these ids they stay null, and animateTitleBar then returns early.
            innerPlaceholderView = activity?.findViewById<DetailPlaceHolderView>(R.id.inner_breaking_news_placeholder)
            titleLayout = activity?.findViewById(R.id.layout_title_of_inner_breaking_news)
        }
    }

    override fun bindHolder(holder: FeedHolderBase?) {
        (holder as? FeedCardHolder)?.bindItemView(articleInfo)
    }

    override fun onFeedItemLoaded(success: Boolean, feedItem: FeedItem?) {
        super.onFeedItemLoaded(success, feedItem)
        // Kept so that applyFeedItem can copy it onto items applied later.
        feedItem?.groupIdExtra?.let { groupId = it }
    }

    override fun applyFeedItem(feedItem: FeedItem?) {
        super.applyFeedItem(feedItem)

        // sourceGid is taken from the arguments only on the first load; a missing group_id
        // gives "0".
        if (firstLoad) {
            feedItem?.sourceGid = arguments?.getLong("group_id", 0L).toString()
            firstLoad = false
        }

        // groupId stays 0 until onFeedItemLoaded sees a non-null groupIdExtra.
        feedItem?.groupIdExtra = groupId
    }

    override fun addInsertedArticle(feedParams: FeedParams?) {
        // Built once from the arguments and kept in articleInfo, which bindHolder passes to every
        // FeedCardHolder. The weather JSON is parsed only when the weather_info argument is
        // present.
        articleInfo = CellRef(30).apply {
            arguments?.getString("weather_info")?.let {
                weatherModel = GsonProvider.getGson().fromJson<WeatherModel>(it, WeatherModel::class.java)
            }

            clickPositionTitle = arguments?.getString("click_position_title")
            clickPositionSubTitle = arguments?.getString("click_position_sub_title")
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView?, state: Int) {
        super.onScrollStateChanged(recyclerView, state)
        // Dragging or settling marks a real user scroll. Until that happens, onScrolled never
        // animates, so scroll callbacks caused only by layout leave the title alone.
        if (state != RecyclerView.SCROLL_STATE_IDLE) {
            hasScrolled = true
        }
    }

    override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // Offsets accumulate dy. For example, at a density of 2 the threshold is 140 px, so
        // scrolling down a total of 150 px shows the title and scrolling back to 140 px or less
        // hides it.
        scrollOffset += dy
        if (hasScrolled) {
            if (scrollOffset > mScrollThreshold) {
                animateTitleBar(true)
            } else if (scrollOffset <= mScrollThreshold) {
                animateTitleBar(false)
            }
        }
    }

    private fun animateTitleBar(showTitle: Boolean) {
        // onScrolled calls this on every frame, so this return means an animation starts only when
        // the offset crosses the threshold.
        if (titleVisible == showTitle) {
            return
        }

        // The listener is created once, bound to titleLayout. With no titleLayout the method
        // returns here, before titleVisible changes.
        val listener = titleListener ?: TitleAnimatorListener(titleLayout ?: return)
        titleListener = listener

        titleVisible = showTitle

        if (showTitle) {
            fromTranslationY = titleHeight
            toTranslationY = 0
        } else {
            fromTranslationY = 0
            toTranslationY = titleHeight
        }

        // Otherwise the existing animator is reused. If it is running, its listeners are removed
        // before cancel() so that the cancel does not reach them, then the listener is added back,
        // and new start and end values are set either way.
        if (AnimatorUtils.isNull(titleAnimator)) {
            titleAnimator = ViewAnimUtils.ofTranslationY(titleLayout, fromTranslationY, toTranslationY)?.apply {
                duration = 250
                addListener(listener)
            }
        } else {
            titleAnimator?.run {
                if (isStarted) {
                    removeAllListeners()
                    cancel()
                    addListener(listener)
                }

                setFloatValues(fromTranslationY.toFloat(), toTranslationY.toFloat())
            }
        }

        // Set before start() so that onAnimationStart and onAnimationEnd act on the new direction.
        listener.setShouldShowTitle(showTitle)
        titleAnimator?.run {
            start()
        }
    }

    override fun onEmptyViewAttached(customView: View?) {
        super.onEmptyViewAttached(customView)
        (customView as? DetailPlaceHolderView)?.apply {
            // Retry is turned off, and this fragment is still registered as the placeholder's
            // retry click listener.
            setEnableRetry(false)
            placeholderView = this
            placeholderView?.setRetryClickListener(this@BreakingNewsFragment)
        }
    }

    override fun addItemDecoration() {
        // dont add item decoration
    }

    override fun onContentViewReady(customView: View?) {
    }

    override fun clearCache() {
        viewCache?.clear()
    }

    override fun getPageType(): Int = 21

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    private var groupId = 0L
    /**
     * Threshold of 70 dp converted to pixels; titleHeight below uses 48 dp the same way.
     */
    private val mScrollThreshold = ViewUtils.dpToPx(70).toInt()

    private var hasScrolled = false
    private var scrollOffset = 0

    private var viewCache: HashMap<Int, View>? = null

    private val titleHeight = ViewUtils.dpToPx(48).toInt()

    private var fromTranslationY = 0
    private var toTranslationY = 0

    private var titleAnimator: ObjectAnimator? = null
    private var titleListener: TitleAnimatorListener? = null
    private var titleVisible = false
    private var titleLayout: View? = null

    private var articleInfo: CellRef? = null

    /**
     * Shows the title layout when a slide-in starts and sets it to GONE when a slide-out ends, so
     * the bar stays visible for the whole of either slide.
     */
    class TitleAnimatorListener(private val mTitleLayout: View) : Animator.AnimatorListener {

        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
            if (!shouldShowTitle) {
                ViewUtils.setVisibility(mTitleLayout, View.GONE)
            }
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationStart(animation: Animator?) {
            if (shouldShowTitle) {
                ViewUtils.setVisibility(mTitleLayout, View.VISIBLE)
            }
        }

        private var shouldShowTitle: Boolean = false

        fun setShouldShowTitle(showTitle: Boolean) {
            shouldShowTitle = showTitle
        }
    }

    /**
     * Cleared by the first applyFeedItem, so sourceGid is taken from the arguments only once.
     */
    private var firstLoad = true

    companion object
}

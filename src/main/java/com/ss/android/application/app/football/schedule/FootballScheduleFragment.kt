/*
 * Shows a football schedule as a mixed list of date headers, matches, leagues, a today marker and
 * spacers, drawn by a multi-type adapter that a presenter fills. The forum_type argument picks the
 * presenter. The fragment asks it to load the initial data, earlier matches when pulled or
 * scrolled near the top, and later matches near the bottom. The presenter receives this fragment
 * and the adapter, and this fragment offers public methods for the refresh spinner, the empty or
 * error page and the back-to-today button. That button appears while the today marker is off
 * screen and smooth-scrolls back to it.
 */
package com.ss.android.application.app.football.schedule

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.football.page.BaseStayTimePage
import com.ss.android.application.app.football.entity.FootballLeagueItemModel
import com.ss.android.application.app.football.entity.FootballMatchItemModel
import com.ss.android.application.app.football.schedule.binder.DateHeaderViewBinder
import com.ss.android.application.app.football.schedule.binder.LeagueItemViewBinder
import com.ss.android.application.app.football.schedule.binder.MatchItemViewBinder
import com.ss.android.application.app.football.schedule.binder.SpaceItemViewBinder
import com.ss.android.application.app.football.schedule.binder.TodayItemViewBinder
import com.ss.android.application.app.football.schedule.decoration.ScheduleItemDecoration
import com.ss.android.application.app.football.schedule.layoutmanager.LinearLayoutManagerWithScrollTop
import com.ss.android.application.app.football.schedule.model.DateHeaderItemModel
import com.ss.android.application.app.football.schedule.model.SpaceItemModel
import com.ss.android.application.app.football.schedule.model.TodayItemModel
import com.ss.android.application.app.football.schedule.presenter.DefaultSchedulePresenter
import com.ss.android.application.app.football.schedule.presenter.FootballSchedulePresenter
import com.ss.android.application.app.football.schedule.presenter.ForumSchedulePresenter
import com.ss.android.application.app.football.schedule.presenter.TeamSchedulePresenter
import com.ss.android.application.article.detail.DetailPlaceHolderView
import com.ss.android.article.master.R
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.feed.SwipeRefreshLayoutCustom
import com.ss.android.utils.app.DateTimeFormat
import me.drakeet.multitype.MultiTypeAdapter

class FootballScheduleFragment : BaseStayTimePage() {

    companion object

    private lateinit var mRefreshLayout: SwipeRefreshLayoutCustom
    private lateinit var mScheduleListRoot: RecyclerView
    private lateinit var mScheduleListAdapter: MultiTypeAdapter
    private lateinit var mScheduleListLayoutManager: LinearLayoutManager
    private lateinit var mBackToToday: View
    private lateinit var mEmptyPage: DetailPlaceHolderView
    /**
     * 1 selects the forum presenter and 2 the team presenter; any other value, including a missing
     * argument, falls back to the default presenter.
     */
    private var forumType = 0
    /**
     * Read from arguments, 0 when absent; only the forum and team presenters receive it.
     */
    private var forumId = 0L

    /**
     * Assigned last in onCreateView. The refresh, scroll and retry listeners registered earlier
     * use it, but they only run after onCreateView has returned.
     */
    private lateinit var mFootballScheduleListPresenter: FootballSchedulePresenter

    /**
     * Lazy, so the context is first read when the match binder is registered inside onCreateView,
     * while the fragment is attached.
     */
    private val mDateTimeFormat: DateTimeFormat by lazy {
        DateTimeFormat(context, AppData.inst().locale)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        val root = inflater.inflate(R.layout.football_schedule_fragment, container, false)
        // Setup refresh layout
        mRefreshLayout = root.findViewById(R.id.schedule_refresh_layout)
        mRefreshLayout.apply {
            setProgressBackgroundColorSchemeColor(resources.getColor(R.color.C7_test))
            setColorSchemeColors(resources.getColor(R.color.white))
            setDistanceToTriggerSync(300)
            setSize(1)
            setBackgroundDrawable(null)

            // Pulling down loads earlier matches instead of reloading, because the top of the list
            // is where older dates are added.
            setOnRefreshListener {
                hideEmptyPage()
                mFootballScheduleListPresenter.loadPrevious()
            }
        }
        // Starts without a spinner. onResume or setUserVisibleHint turn it on when they begin the
        // initial load.
        hideRefreshing()
        // Setup schedule list
        mScheduleListRoot = root.findViewById(R.id.schedule_list_root)
        mScheduleListRoot.apply {
            // Each item class is mapped to its binder. Every class that the presenters put in the
            // adapter must be registered here, or binding it fails.
            mScheduleListAdapter = MultiTypeAdapter().apply {
                register(DateHeaderItemModel::class.java, DateHeaderViewBinder())
                register(FootballMatchItemModel::class.java, MatchItemViewBinder(mDateTimeFormat))
                register(FootballLeagueItemModel::class.java, LeagueItemViewBinder())
                register(TodayItemModel::class.java, TodayItemViewBinder())
                register(SpaceItemModel::class.java, SpaceItemViewBinder())
            }
            adapter = mScheduleListAdapter

            // Kept in a field so the scroll listener can query the first and last visible
            // positions.
            mScheduleListLayoutManager = LinearLayoutManagerWithScrollTop(this@FootballScheduleFragment.context)
            layoutManager = mScheduleListLayoutManager

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                }

                // Loads more items near either end and toggles the back-to-today button
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val first = mScheduleListLayoutManager.findFirstVisibleItemPosition()
                    val last = mScheduleListLayoutManager.findLastVisibleItemPosition()
                    // Both positions are -1 when nothing is laid out, for example with an empty
                    // list, so no paging is requested then.
                    if (first != -1 && last != -1) {
                        // Prefetch window of 10 items. With 50 items and position 40 the last
                        // visible one, 40 + 10 >= 50 calls loadNext. This repeats on every scroll
                        // callback while inside the window.
                        if (last + 10 >= mScheduleListAdapter.itemCount) {
                            mFootballScheduleListPresenter.loadNext()
                        }
                        // On a short list both ends can be within 10 at once, so loadNext and
                        // loadPrevious may both be called in one callback.
                        if (first <= 10) {
                            mFootballScheduleListPresenter.loadPrevious()
                        }

                        // Today at index 5 with positions 8 to 20 visible shows the button. With
                        // no today item the button is hidden.
                        if (isTodayItemOffscreen(first, last)) {
                            showBackToToday(first, last)
                        } else {
                            hideBackToToday()
                        }
                    }
                }
            })

            // The !! throws if the fragment is not attached when its view is created.
            addItemDecoration(ScheduleItemDecoration(this@FootballScheduleFragment.context!!))
        }
        // Setup back to today button
        mBackToToday = root.findViewById(R.id.football_schedule_fab)
        mBackToToday.setOnClickListener {
            scrollToToday()
        }

        mEmptyPage = root.findViewById(R.id.football_schedule_empty_page)
        mEmptyPage.apply {
            // Resets the placeholder before reloading from scratch, just as a first load would.
            setRetryClickListener {
                mEmptyPage.reset()
                mFootballScheduleListPresenter.loadInitial()
            }
        }

        arguments?.let {
            forumType = it.getInt("forum_type", 0)
            forumId = it.getLong("forum_id", 0)
        }
        // Built after the adapter because every presenter receives it.
        mFootballScheduleListPresenter = when (forumType) {
            1 -> ForumSchedulePresenter(this, mScheduleListAdapter, forumId)
            2 -> TeamSchedulePresenter(this, mScheduleListAdapter, forumId)
            else -> DefaultSchedulePresenter(this, mScheduleListAdapter)
        }

        return root
    }

    override fun onResume() {
        super.onResume()

        // Loads only when visible and the adapter holds nothing, so coming back to a filled list
        // keeps it as it is.
        if (userVisibleHint && mScheduleListAdapter.items.isNullOrEmpty()) {
            hideEmptyPage()
            showRefreshing()
            mFootballScheduleListPresenter.loadInitial()
        }
    }

    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)

        // isViewValid guards against this callback arriving before onCreateView, when the lateinit
        // adapter and views are not yet set.
        if (isViewValid && visible && mScheduleListAdapter.items.isNullOrEmpty()) {
            hideEmptyPage()
            showRefreshing()
            mFootballScheduleListPresenter.loadInitial()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released with the fragment, not with its view.
        mFootballScheduleListPresenter.destroy()
    }

    fun showRefreshing() {
        mRefreshLayout.setRefreshing(true)
    }

    fun hideRefreshing() {
        mRefreshLayout.setRefreshing(false)
    }

    /**
     * Does nothing once the view is gone. Otherwise it picks the lost-connection text when offline
     * and the no-match text when online.
     */
    fun showNetworkError() {
        when {
            !isViewValid -> Unit
            !NetworkUtils.isNetworkAvailable(context) -> mEmptyPage.updateState(false, resources.getString(R.string.the_network_connection_was_lost))
            else -> mEmptyPage.updateState(false, resources.getString(R.string.no_match_available))
        }
    }

    fun hideEmptyPage() {
        // Passing true is the counterpart of the false that showNetworkError passes with its
        // message.
        mEmptyPage.updateState(true)
    }

    /**
     * A missing today item gives -1 and therefore false.
     */
    fun isTodayItemOffscreen(first: Int, last: Int): Boolean {
        val index = mScheduleListAdapter.items.indexOfFirst { return@indexOfFirst it is TodayItemModel }
        return index > -1 && (index < first || index > last)
    }

    fun showBackToToday(first: Int, last: Int) {
        when {
            // Returns early while the button is visible, so repeated scroll callbacks do not
            // restart the animation. During a hide animation the view is still VISIBLE, so this
            // also does nothing until the hide ends.
            mBackToToday.visibility == View.VISIBLE -> Unit
            else -> {
                updateBackToTodayIcon(first, last)

                // Starts below its resting place by its height plus bottom margin, for example 48
                // + 16 = 64 pixels, and then slides to 0 over 200 ms.
                val targetY = mBackToToday.height + ((mBackToToday.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                        ?: 0)
                mBackToToday.translationY = targetY.toFloat()
                mBackToToday.visibility = View.VISIBLE

                mBackToToday.animate()
                        .translationY(0F)
                        .setDuration(200)
                        .setListener(object : Animator.AnimatorListener {
                            override fun onAnimationEnd(animation: Animator?) {
                                mBackToToday.visibility = View.VISIBLE
                                mBackToToday.translationY = 0F
                            }

                            override fun onAnimationRepeat(animation: Animator?) = Unit

                            override fun onAnimationCancel(animation: Animator?) = Unit

                            override fun onAnimationStart(animation: Animator?) = Unit
                        })
                        .start()
            }
        }
    }

    fun hideBackToToday() {
        when {
            mBackToToday.visibility == View.GONE -> Unit
            else -> {
                // Slides down by the same height-plus-margin distance as showBackToToday starts
                // from.
                val targetY = mBackToToday.height + ((mBackToToday.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                        ?: 0)
                mBackToToday.animate()
                        .translationY(targetY.toFloat())
                        .setDuration(200)
                        .setListener(object : Animator.AnimatorListener {
                            override fun onAnimationEnd(animation: Animator?) {
                                // Set to GONE only after the slide ends. Translation is reset to 0
                                // so the next show computes its start offset from a known state.
                                mBackToToday.visibility = View.GONE
                                mBackToToday.translationY = 0F
                            }

                            override fun onAnimationRepeat(animation: Animator?) = Unit

                            override fun onAnimationCancel(animation: Animator?) = Unit

                            override fun onAnimationStart(animation: Animator?) = Unit
                        })
                        .start()
            }
        }
    }

    /**
     * Rotation 0 when today lies above the visible range and 180 when it lies below. Nothing
     * changes when there is no today item.
     */
    private fun updateBackToTodayIcon(first: Int, last: Int) {
        val index = mScheduleListAdapter.items.indexOfFirst { return@indexOfFirst it is TodayItemModel }
        if (index > -1) {
            val icon = mBackToToday.findViewById<SSImageView>(R.id.football_schedule_fab_icon)
            when {
                index < first -> icon.rotation = 0F
                else -> icon.rotation = 180F
            }
        }
    }

    /**
     * Does nothing when no today item is in the list.
     */
    private fun scrollToToday() {
        val index = mScheduleListAdapter.items.indexOfFirst { return@indexOfFirst it is TodayItemModel }
        if (index > -1) {
            mScheduleListRoot.smoothScrollToPosition(index)
        }
    }

    /**
     * Page name this fragment supplies to BaseStayTimePage.
     */
    override val pageName: String? get() = "schedule"
}

package com.ss.android.application.app.football.schedule.presenter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.api.ApiResponse
import com.ss.android.application.app.football.entity.FootballLeagueItemModel
import com.ss.android.application.app.football.entity.FootballMatchItemModel
import com.ss.android.application.app.football.schedule.FootballScheduleFragment
import com.ss.android.application.app.football.schedule.model.DateHeaderItemModel
import com.ss.android.application.app.football.schedule.model.SpaceItemModel
import com.ss.android.application.app.football.schedule.model.TodayItemModel
import com.ss.android.application.app.football.service.FootballMatchServiceImpl
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.network.NetworkClient
import com.ss.android.utils.GsonProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Fills a football schedule with matches, a week of days at a time, from the server
 * (GET api/v1/football/schedule/ with forum_type, forum_id, the day and the direction): first
 * the week from today, then earlier weeks (loadPrevious, on top) and later ones (loadNext, below),
 * while the server says there are more. Each day gets a header row (today's is the Today row) and,
 * where the page shows several leagues, a row per league above its matches.
 */
abstract class FootballSchedulePresenter(
    private val fragment: FootballScheduleFragment,
    private val adapter: MultiTypeAdapter,
    private val forumType: Int,
    private val forumId: Long,
    private val showLeagues: Boolean
) {
    private val items = ArrayList<Any>()
    private var firstDay = 0L
    private var lastDay = 0L
    private var hasPrevious = false
    private var hasNext = false
    private var loadingInitial = false
    private var loadingPrevious = false
    private var loadingNext = false
    private val jobs = ArrayList<Job>()

    /** Loads the week from today, replacing what the list shows. */
    fun loadInitial() {
        if (loadingInitial) {
            return
        }
        loadingInitial = true
        val today = today()
        request(today, 0) { page ->
            loadingInitial = false
            fragment.hideRefreshing()
            if (page == null) {
                fragment.showNetworkError()
                return@request
            }
            items.clear()
            firstDay = page.from
            lastDay = page.to
            hasPrevious = page.hasPrevious
            hasNext = page.hasNext
            items.addAll(rowsOf(page, today))
            if (page.days.isNullOrEmpty() && !hasPrevious && !hasNext) {
                items.clear()
                show()
                fragment.showNetworkError()
                return@request
            }
            if (!hasNext) {
                items.add(SpaceItemModel())
            }
            fragment.hideEmptyPage()
            show()
        }
    }

    /** Loads the week before the first day shown, on top of the list. */
    fun loadPrevious() {
        if (loadingInitial || loadingPrevious || items.isEmpty() || !hasPrevious) {
            fragment.hideRefreshing()
            return
        }
        loadingPrevious = true
        request(firstDay - 1, -1) { page ->
            loadingPrevious = false
            fragment.hideRefreshing()
            if (page == null) {
                return@request
            }
            firstDay = page.from
            hasPrevious = page.hasPrevious
            val rows = rowsOf(page, today())
            if (rows.isEmpty()) {
                return@request
            }
            val list = fragment.view?.findViewById<RecyclerView>(R.id.schedule_list_root)
            val layoutManager = list?.layoutManager as? LinearLayoutManager
            val first = layoutManager?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
            val top = layoutManager?.findViewByPosition(first)?.top ?: 0
            items.addAll(0, rows)
            show()
            // The rows shown stay where they were; the earlier days are above them.
            if (first != RecyclerView.NO_POSITION) {
                layoutManager?.scrollToPositionWithOffset(first + rows.size, top)
            }
        }
    }

    /** Loads the week after the last day shown, at the end of the list. */
    fun loadNext() {
        if (loadingInitial || loadingNext || items.isEmpty() || !hasNext) {
            return
        }
        loadingNext = true
        request(lastDay + 1, 1) { page ->
            loadingNext = false
            if (page == null) {
                return@request
            }
            lastDay = page.to
            hasNext = page.hasNext
            items.addAll(rowsOf(page, today()))
            if (!hasNext) {
                items.add(SpaceItemModel())
            }
            show()
        }
    }

    fun destroy() {
        jobs.forEach { it.cancel() }
        jobs.clear()
    }

    private fun show() {
        adapter.items = ArrayList(items)
        adapter.notifyDataSetChanged()
    }

    /**
     * The rows of the page's days: a header (Today for today, which has its row even without
     * matches), then league rows and matches.
     */
    private fun rowsOf(page: SchedulePage, today: Long): List<Any> {
        val rows = ArrayList<Any>()
        val days = ArrayList(page.days ?: emptyList())
        if (today in page.from..page.to && days.none { it.day == today }) {
            days.add(ScheduleDay().apply { day = today })
        }
        days.sortedBy { it.day }.forEach { day ->
            rows.add(if (day.day == today) TodayItemModel(day.day * DAY_SECONDS) else DateHeaderItemModel(day.day * DAY_SECONDS))
            day.leagues?.forEach { group ->
                if (showLeagues) {
                    group.league?.let { rows.add(it) }
                }
                group.matches?.let { rows.addAll(it) }
            }
        }
        return rows
    }

    private fun request(day: Long, direction: Int, onResult: (SchedulePage?) -> Unit) {
        jobs.add(GlobalScope.launch(Dispatchers.Main) {
            val page = withContext(Dispatchers.IO) {
                try {
                    val url = FootballMatchServiceImpl.url(SCHEDULE_PATH, mapOf(
                        "forum_type" to forumType.toString(),
                        "forum_id" to forumId.toString(),
                        "day" to day.toString(),
                        "direction" to direction.toString()
                    ))
                    val response: ApiResponse<SchedulePage> = GsonProvider.getGson().fromJson(
                        NetworkClient.getInstance().get(url),
                        object : TypeToken<ApiResponse<SchedulePage>>() {}.type
                    )
                    if (response.isSuccess) response.data else null
                } catch (e: Exception) {
                    ErrorReporter.report(e)
                    null
                }
            }
            if (fragment.isViewValid) {
                onResult(page)
            }
        })
    }

    /** One answer: the days from..to (days since the epoch) with their matches by league. */
    class SchedulePage {
        @SerializedName("from")
        var from: Long = 0

        @SerializedName("to")
        var to: Long = 0

        @SerializedName("has_previous")
        var hasPrevious: Boolean = false

        @SerializedName("has_next")
        var hasNext: Boolean = false

        @SerializedName("days")
        var days: List<ScheduleDay>? = null
    }

    class ScheduleDay {
        @SerializedName("day")
        var day: Long = 0

        @SerializedName("leagues")
        var leagues: List<LeagueMatches>? = null
    }

    class LeagueMatches {
        @SerializedName("league")
        var league: FootballLeagueItemModel? = null

        @SerializedName("matches")
        var matches: List<FootballMatchItemModel>? = null
    }

    companion object {
        const val SCHEDULE_PATH = "/api/v1/football/schedule/"
        private const val DAY_SECONDS = 86400L

        /** Today, in days since the epoch (UTC), as the server counts them. */
        fun today(): Long = System.currentTimeMillis() / 1000 / DAY_SECONDS
    }
}

/** The schedule of every league (the schedule screen): matches under their league's row. */
class DefaultSchedulePresenter(fragment: FootballScheduleFragment, adapter: MultiTypeAdapter) :
    FootballSchedulePresenter(fragment, adapter, 0, 0, true)

/** A league's schedule (its hashtag page, forum type 1). */
class ForumSchedulePresenter(fragment: FootballScheduleFragment, adapter: MultiTypeAdapter, forumId: Long) :
    FootballSchedulePresenter(fragment, adapter, 1, forumId, false)

/** A team's schedule (its hashtag page, forum type 2): its matches under their league's row. */
class TeamSchedulePresenter(fragment: FootballScheduleFragment, adapter: MultiTypeAdapter, forumId: Long) :
    FootballSchedulePresenter(fragment, adapter, 2, forumId, true)

/*
 * Loads a forum's league standings into a list. onCreate reads the forum's id and type from the
 * arguments and passes every other argument to the event helper. onCreateView builds the list, the
 * adapter and the placeholder, then starts the first load. Each load cancels the one before it,
 * fetches on the IO dispatcher and returns to the main thread. There it either shows a failure or
 * empty state in the placeholder or hands the response to the adapter. Retry and onDestroyView
 * reuse the same job field.
 */
package com.ss.android.application.app.football.status

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.api.ApiResponse
import com.ss.android.application.app.football.cards.adapter.FootballStatusAdapter
import com.ss.android.application.app.football.service.FootballMatchServiceImpl
import com.ss.android.application.app.football.status.model.FootballStatusResponse
import com.ss.android.application.article.detail.DetailPlaceHolderView
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.network.NetworkClient
import com.ss.android.uilib.base.page.AbsFragment
import com.ss.android.utils.GsonProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The standings tab of a league's or team's hashtag page (tab 668): the league tables from the
 * server (GET api/v1/football/standings/ with forum_id and forum_type, 1 league, 2 team), the page's
 * team marked; a tap on a team opens its hashtag page.
 */
class FootballStatusFragment : AbsFragment() {
    private var forumId = 0L
    private var forumType = 0
    private var adapter: FootballStatusAdapter? = null
    private var placeholder: DetailPlaceHolderView? = null
    private var job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave the id and type at 0, and the request is still sent with those
        // values.
        forumId = arguments?.getLong("forum_id", 0) ?: 0
        forumType = arguments?.getInt("forum_type", 0) ?: 0
        // The page's event parameters come with the arguments; the forum's id and type are not ones.
        arguments?.let { args ->
            args.keySet().filter { it != "forum_id" && it != "forum_type" }.forEach { mEventParamHelper.put(it, args.get(it)) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.football_status_fragment, container, false)
        val list = root.findViewById<RecyclerView>(R.id.football_status_list)
        list.layoutManager = LinearLayoutManager(context)
        // The adapter shares the fragment's event helper, so its events carry the parameters put
        // in onCreate, which runs before onCreateView.
        adapter = FootballStatusAdapter(requireContext()).also {
            it.eventParamHelper = mEventParamHelper
            list.adapter = it
        }
        placeholder = root.findViewById(R.id.football_status_placeholder)
        // Retry calls load again, and load cancels any request still running.
        placeholder?.setRetryClickListener { load() }
        load()
        return root
    }

    private fun load() {
        placeholder?.showLoading()
        // Cancelling first keeps only the latest load's result from reaching the views.
        job?.cancel()
        job = GlobalScope.launch(Dispatchers.Main) {
            val response = withContext(Dispatchers.IO) {
                try {
                    val url = FootballMatchServiceImpl.url(STANDINGS_PATH,
                        mapOf("forum_id" to forumId.toString(), "forum_type" to forumType.toString()))
                    val answer: ApiResponse<FootballStatusResponse> = GsonProvider.getGson().fromJson(
                        NetworkClient.getInstance().get(url),
                        object : TypeToken<ApiResponse<FootballStatusResponse>>() {}.type
                    )
                    // The data may be null; that case is handled below like a failed request.
                    answer.data
                } catch (e: Exception) {
                    // Network and parsing failures are reported and become null, which shows the
                    // failure state.
                    ErrorReporter.report(e)
                    null
                }
            }
            // The view may have been destroyed while the request ran on the IO dispatcher.
            if (!isViewValid) {
                return@launch
            }
            if (response?.leagueList.isNullOrEmpty()) {
                // A null response shows a failure with no message. A response with no leagues
                // shows the no-standings text instead.
                placeholder?.showLoadResult(false, if (response == null) null else getString(R.string.football_no_standings))
                return@launch
            }
            // This point is reached only with at least one league, so the response is non-null
            // here.
            placeholder?.showLoadResult(true)
            // A team's page marks its own row.
            adapter?.updateStatus(response!!, if (forumType == 2) forumId else 0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here keeps a late answer from touching views that are gone.
        job?.cancel()
    }

    companion object {
        const val STANDINGS_PATH = "/api/v1/football/standings/"
    }
}

/*
 * Shows football standings as one flat list built from a FootballStatusResponse: for each league,
 * the league model if present, then a FootballStatusHeader row, then that league's team entries.
 * View type 0 uses the title layout, 1 the header layout and 2 the normal team row, and a single
 * FootballScoreViewHolder class binds all three. A team row is highlighted when its team id parses
 * to the teamId given to updateStatus. Team clicks from the holders come back through
 * StatusClickListener and open the team's hashtag detail screen.
 */
package com.ss.android.application.app.football.cards.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.football.cards.viewholder.FootballScoreViewHolder
import com.ss.android.application.app.football.cards.viewholder.StatusClickListener
import com.ss.android.application.app.football.entity.FootballLeagueItemModel
import com.ss.android.application.app.football.entity.FootballTeamEntry
import com.ss.android.application.app.football.status.model.FootballStatusResponse
import com.ss.android.application.app.opinions.hashtag.HashtagDetailActivity
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.params.EventParamHelper

class FootballStatusAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StatusClickListener {
    companion object

    private val dataList = ArrayList<Any>()
    /**
     * Selected team id; it stays 0 unless updateStatus is given another value.
     */
    private var teamId: Long = 0
    var eventParamHelper: EventParamHelper? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        when (viewType) {
            0 -> {
                view = LayoutInflater.from(context).inflate(R.layout.football_competitor_score_item_type_title,
                        parent, false)
            }
            1 -> {
                view = LayoutInflater.from(context).inflate(R.layout.football_competitor_score_item_type_head,
                        parent, false)
            }
            else -> {
                view = LayoutInflater.from(context).inflate(R.layout.football_competitor_score_item_type_normal,
                        parent, false)
            }
        }
        return FootballScoreViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        var isLeagueSel = false
        if (item is FootballTeamEntry) {
            // Ids that aren't numeric never count as selected.
            val id = item.getTeam()?.id?.toLongOrNull()
            isLeagueSel = id != null && id == teamId
        }
        (holder as FootballScoreViewHolder).bind(item, isLeagueSel, this)

    }

    override fun getItemViewType(position: Int): Int {
        val item = dataList[position]
        return if (item is FootballStatusHeader) {
            1
        } else if (item !is FootballLeagueItemModel && item is FootballTeamEntry) {
            2
        } else {
            0
        }
    }

    /**
     * Replaces the whole list. Example: two leagues with 3 and 4 teams give league, header, 3
     * teams, league, header, 4 teams, which is 11 rows in all.
     */
    fun updateStatus(response: FootballStatusResponse, teamId: Long = 0) {
        this.teamId = teamId
        dataList.clear()

        response.getLeagueList()?.forEach { item ->
            item.getLeague()?.let { league ->
                dataList.add(league)
            }
            dataList.add(FootballStatusHeader())
            item.getTeams()?.let { dataList.addAll(it) }

        }
        notifyDataSetChanged()
    }

    override fun onTeamClicked(teamId: Long, team: String?) {
        // Passes the team id as a string, together with the "status" source label and the
        // adapter's event params.
        HashtagDetailActivity.launch(context, eventParamHelper, teamId.toString(), 5, "status", team)
    }
}

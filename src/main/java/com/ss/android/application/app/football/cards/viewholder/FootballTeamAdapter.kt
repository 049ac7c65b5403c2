package com.ss.android.application.app.football.cards.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.football.entity.FootballTeamItemModel
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * The football page's row of followed teams and hashtags (SubscribeHorizontalViewHolder items),
 * ended by the "+" item (id -100), or by the guide item (id -200) while nothing is followed; both
 * open the favourites sheet. setData replaces the row.
 */
class FootballTeamAdapter(private val context: Context, private val eventParamHelper: EventParamHelper) :
    RecyclerView.Adapter<SubscribeHorizontalViewHolder>() {
    private val items = ArrayList<FootballTeamItemModel>()

    fun setData(data: List<FootballTeamItemModel>) {
        items.clear()
        items.addAll(data)
        val entryId = if (data.isEmpty()) "-200" else "-100"
        items.add(FootballTeamItemModel(entryId, null, null, null, false, 0, 0))
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscribeHorizontalViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.football_feed_subscribe_horizontal_item, parent, false)
        return SubscribeHorizontalViewHolder(view, eventParamHelper)
    }

    override fun onBindViewHolder(holder: SubscribeHorizontalViewHolder, position: Int) {
        holder.bind(items[position])
    }
}

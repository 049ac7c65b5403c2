package com.ss.android.application.app.football.cards.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.football.entity.FootballTeamItemModel
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * The football page's row of followed teams and hashtags: one icon each, named by its content
 * description. setData replaces the row.
 */
class FootballTeamAdapter(private val context: Context, eventParamHelper: EventParamHelper) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<FootballTeamItemModel>()

    fun setData(data: List<FootballTeamItemModel>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.football_feed_subscribe_horizontal_item, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<ImageView>(R.id.football_feed_subscribe_horizontal_item_icon)?.apply {
            visibility = View.VISIBLE
            contentDescription = items[position].name
        }
    }
}

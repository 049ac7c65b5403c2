/*
 * Holds its own copy of TopicExtraEntity items for the horizontal list. Every position inflates
 * the same item layout into a TwitterItemViewHolder. setEventSource stores the presenter and event
 * params. replaceData swaps the whole list and forces a full refresh.
 */
package com.ss.android.application.article.detail.newdetail.topic.twitter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.application.article.detail.newdetail.topic.TopicPresenter
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicExtraEntity
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.params.EventParamHelper

class TwitterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<TopicExtraEntity>()

    private var presenter: TopicPresenter? = null
    private var eventParams: EventParamHelper? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.topic_twitter_item_layout, parent, false)
        // Holders receive whatever eventParams exist at creation time, which is null if
        // setEventSource has not been called yet.
        return TwitterItemViewHolder(root, eventParams)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates TwitterItemViewHolder.
        val itemHolder = holder as TwitterItemViewHolder
        val item = items[position]
        itemHolder.bind(item)
    }

    fun setEventSource(presenter: TopicPresenter, srcEvent: EventParamHelper) {
        this.presenter = presenter
        this.eventParams = srcEvent
    }

    fun replaceData(newData: List<TopicExtraEntity>) {
        // Copies the items, so later changes to the caller's list are not seen until replaceData
        // is called again.
        items.clear()
        items.addAll(newData)
        // Rebinds every visible row, with no per-item animations.
        notifyDataSetChanged()
    }

}

/*
 * Supplies timeline rows for a TopicModuleAdapter. Every view type inflates the same timeline item
 * layout and wraps it in a TimelineViewHolder, which gets this adapter and the view type.
 */
package com.ss.android.application.article.detail.newdetail.topic.timeline

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.application.article.detail.newdetail.topic.adapter.TopicModuleAdapter
import com.ss.android.application.article.detail.newdetail.topic.adapter.TopicModuleViewHolder
import com.ss.android.article.master.R

class TimelineAdapter(context: Context) : TopicModuleAdapter(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Does not call super, so every view type goes straight to createItemViewHolder.
        return createItemViewHolder(parent, viewType)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): TopicModuleViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.topic_timeline_item_layout, parent, false)
        return TimelineViewHolder(root, this, viewType)
    }
}

package com.ss.android.application.article.detail.newdetail.topic.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the adapters of a topic module's rows: keeps the module's items, which replaceData
 * swaps for new ones.
 */
abstract class TopicBaseAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    protected val items = ArrayList<T>()

    override fun getItemCount(): Int = items.size

    fun getItem(position: Int): T = items[position]

    fun replaceData(newData: List<T>) {
        items.clear()
        items.addAll(newData)
        notifyDataSetChanged()
    }
}

/*
 * Shows dislike reasons in a RecyclerView and passes the id of a tapped reason to a listener.
 * Callers fill it through replaceData, which copies the given list and redraws every row. Binding
 * sets each row's click handler.
 */
package com.ss.android.application.article.ad.dislike.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.ad.dislike.holder.DislikeViewHolder
import com.ss.android.application.article.ad.model.ad.DislikeReason
import com.ss.android.article.master.R

class DislikeAdapter : RecyclerView.Adapter<DislikeViewHolder>() {

    private val reasons = mutableListOf<DislikeReason>()
    var listener: DislikeListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DislikeViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.ad_dislike_item, parent, false)
        return DislikeViewHolder(view)
    }

    override fun getItemCount() = reasons.size

    override fun onBindViewHolder(holder: DislikeViewHolder, position: Int) {
        val reason = reasons[position]
        holder.bind(reason)
        // The handler is reset on each bind, so a recycled row reports its current reason; with no
        // listener set, taps do nothing.
        holder.itemView.setOnClickListener {
            listener?.onReasonSelected(reason.mId)
        }
    }

    fun replaceData(data: List<DislikeReason>) {
        reasons.clear()
        reasons.addAll(data)
        notifyDataSetChanged()
    }

    interface DislikeListener {
        fun onReasonSelected(reasonId: Int)
    }

}

package com.ss.android.application.article.subscribe.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.subscribe.viewholder.SubscribeViewHolder
import com.ss.android.application.subscribe.SubscribeItem
import com.ss.android.article.master.R

/**
 * The rows of a follow list: each account with its name, description and follow button. With
 * displayMode on, the last row is the anonymous followers' row, which shows only its text; a tap on
 * it asks for more.
 */
class SubscribeAdapter(private val context: Context) : RecyclerView.Adapter<SubscribeViewHolder>() {
    private var items: List<SubscribeItem> = emptyList()
    private var listener: SubscribeAdapterListener? = null
    private var source: String? = null
    /** Whether the last row is the anonymous followers' row. */
    var displayMode = false

    /** Hears the taps on the rows. */
    interface SubscribeAdapterListener {
        fun onItemClick(data: Any?)
        fun onFollowClick(data: Any?, holder: SubscribeViewHolder)
        fun onMoreClick()
    }

    fun setSource(source: String?) {
        this.source = source
    }

    fun setListener(listener: SubscribeAdapterListener) {
        this.listener = listener
    }

    fun setItems(items: List<SubscribeItem>) {
        this.items = ArrayList(items)
    }

    fun getItem(position: Int): SubscribeItem? = items.getOrNull(position)

    /** The account's row leaves the list. */
    fun removeUser(userId: Long) {
        val position = items.indices.firstOrNull { items[it].id == userId && !isAnonymousRow(it) } ?: return
        items = items.filterIndexed { index, _ -> index != position }
        notifyItemRemoved(position)
    }

    private fun isAnonymousRow(position: Int) = displayMode && position == items.size - 1

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscribeViewHolder =
        SubscribeViewHolder(context, LayoutInflater.from(context).inflate(R.layout.subscribe_list_item, parent, false))

    override fun onBindViewHolder(holder: SubscribeViewHolder, position: Int) {
        val item = items[position]
        holder.titleText.text = item.name
        holder.descText.text = item.description
        holder.mCircularProgressView.visibility = View.GONE
        if (isAnonymousRow(position)) {
            holder.mFollowBtn.visibility = View.GONE
            holder.itemView.setOnClickListener { listener?.onMoreClick() }
            return
        }
        val followed = item.followState == 1
        holder.mFollowBtn.visibility = View.VISIBLE
        holder.mFollowBtn.isEnabled = true
        holder.mFollowBtn.setText(if (followed) R.string.subscribe_following else R.string.subscribe_follow)
        holder.mFollowBtn.isSelected = followed
        holder.mFollowBtn.setOnClickListener { listener?.onFollowClick(item, holder) }
        holder.itemView.setOnClickListener { listener?.onItemClick(item) }
    }
}

package com.ss.android.application.app.opinions.ugc.privacy

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Rows of the privacy setting screen, one per setting item. An item's view type is the layout its
 * row is inflated from.
 */
class PrivacySettingAdapter : RecyclerView.Adapter<PrivacySettingViewHolder>() {
    private val items = ArrayList<OpinionPrivacySettingActivity.PrivacySettingItem>()

    fun setData(data: List<OpinionPrivacySettingActivity.PrivacySettingItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /** The item of the given type, as the user has set it, or null if the screen has none. */
    fun getSettingItem(type: String): OpinionPrivacySettingActivity.PrivacySettingItem? =
        items.firstOrNull { it.type == type }

    override fun getItemViewType(position: Int) = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivacySettingViewHolder =
        PrivacySettingViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false), this)

    override fun onBindViewHolder(holder: PrivacySettingViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size
}

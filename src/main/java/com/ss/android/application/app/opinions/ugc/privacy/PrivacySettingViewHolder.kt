/*
 * Binds one PrivacySettingItem to a title, a description and a switch, and writes each toggle back
 * into the item's enabled flag, which the activity reads when building its result.
 */
package com.ss.android.application.app.opinions.ugc.privacy

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.master.R
import com.ss.android.uilib.base.SSTextView

class PrivacySettingViewHolder(
    itemView: View,
    adapter: PrivacySettingAdapter
) : RecyclerView.ViewHolder(itemView) {
    private val titleView = itemView.findViewById<SSTextView>(R.id.opinion_privacy_setting_item_title)!!
    private val descView = itemView.findViewById<SSTextView>(R.id.opinion_privacy_setting_item_desc)!!
    private val switchView = itemView.findViewById<SwitchCompat>(R.id.opinion_privacy_setting_item_btn)!!
    private var item: OpinionPrivacySettingActivity.PrivacySettingItem? = null

    init {
        // A row tap inverts the switch. Setting isChecked also fires the checked listener, which
        // writes the same value into the item again.
        itemView.setOnClickListener {
            item?.enabled = !switchView.isChecked
            switchView.isChecked = item?.enabled ?: false
        }

        // Before bind is called, item is null and the change is dropped.
        switchView.setOnCheckedChangeListener { _, isChecked ->
            item?.enabled = isChecked
        }
    }

    /**
     * item is assigned before isChecked is set, so the listener fired by that assignment writes to
     * the new item. Otherwise a recycled holder would copy this value into its previously bound
     * item.
     */
    fun bind(data: OpinionPrivacySettingActivity.PrivacySettingItem) {
        item = data
        titleView.text = data.title
        descView.text = data.desc
        switchView.isChecked = data.enabled
    }
}

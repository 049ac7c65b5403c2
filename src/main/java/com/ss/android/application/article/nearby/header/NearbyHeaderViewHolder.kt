/*
 * Holds the icon and name views of one nearby header entry, found once when the holder is created,
 * for NearbyHeaderAdapter to fill.
 */
package com.ss.android.application.article.nearby.header

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.master.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

class NearbyHeaderViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    val icon: SSImageView = itemView.findViewById(R.id.nearby_header_item_icon)
    val desc: SSTextView = itemView.findViewById(R.id.nearby_header_item_desc)

}

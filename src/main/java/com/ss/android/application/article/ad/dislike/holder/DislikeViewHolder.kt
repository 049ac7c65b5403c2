/*
 * Fills one dislike row with a title and an icon, both looked up by id when the holder is created,
 * so a missing view throws at once. bind sets the reason text and picks the icon from the reason
 * id alone.
 */
package com.ss.android.application.article.ad.dislike.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.ad.model.ad.DislikeReason
import com.ss.android.article.master.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

class DislikeViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val titleView: SSTextView = itemView.findViewById<SSTextView>(R.id.ad_dislike_item_title)!!
    private val iconView: SSImageView = itemView.findViewById<SSImageView>(R.id.ad_dislike_item_icon)!!

    fun bind(reason: DislikeReason) {
        titleView.text = reason.mText
        if (reason.mId == -2) {
            iconView.visibility = View.VISIBLE
            iconView.setImageResource(R.drawable.vector_not_interest_content)
        } else if (reason.mId == -1) {
            iconView.visibility = View.VISIBLE
            iconView.setImageResource(R.drawable.vector_dislike_report)
        } else {
            // GONE also clears an icon left visible when this recycled holder last showed a -1 or
            // -2 reason.
            iconView.visibility = View.GONE
        }
    }

}

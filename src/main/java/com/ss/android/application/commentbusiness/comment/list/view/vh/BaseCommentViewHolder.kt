package com.ss.android.application.commentbusiness.comment.list.view.vh

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of the comment list. A header row shows a text given by its resource id; other rows
 * ignore it.
 */
abstract class BaseCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open fun bindHeaderText(resId: Int) {}
}

/*
 * Shows a comment list header row whose single TextView displays the string resource passed to
 * bindHeaderText.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.application.commentbusiness.comment.list.view.vh.BaseCommentViewHolder
import com.ss.android.article.master.R

class NormalHeaderViewHolder(itemView: View) : BaseCommentViewHolder(itemView) {

    /**
     * Inflates with attachToRoot false, so parent only supplies layout params and the list
     * attaches the view itself later.
     */
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(inflater.inflate(R.layout.comment_list_normal_header, parent, false))

    private val headerText = itemView.findViewById<TextView>(R.id.header_text)

    override fun bindHeaderText(resId: Int) {
        headerText.setText(resId)
    }
}

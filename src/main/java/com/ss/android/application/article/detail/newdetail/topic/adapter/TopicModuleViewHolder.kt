package com.ss.android.application.article.detail.newdetail.topic.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.article.CellRef
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A row of a topic module: bound to a cell at its position, with or without its divider.
 */
abstract class TopicModuleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(data: CellRef, position: Int, hideDivider: Boolean)

    fun timeFormatter(): TimeFormatter = TimeFormatter

    /** Writes an article's publish time (seconds) as its day and time, such as "Nov 14, 22:13". */
    object TimeFormatter {
        fun formatPublishTime(seconds: Long): String =
            SimpleDateFormat("MMM d, HH:mm", Locale.ENGLISH).format(Date(seconds * 1000))
    }
}

/*
 * Binds one timeline row. The row has a time label, a vertical connector line and a ViewStub. On
 * first bind, the stub is filled with either the right-image or the no-image article layout,
 * chosen by the holder's fixed item type. On every bind, a matching article view holder is built
 * over the whole row and the actual article binding is handed to it. The publish time, the line
 * visibility and the cleared background are then applied on top.
 */
package com.ss.android.application.article.detail.newdetail.topic.timeline

import android.os.Build
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.newdetail.topic.adapter.TopicBaseAdapter
import com.ss.android.application.article.detail.newdetail.topic.adapter.TopicModuleViewHolder
import com.ss.android.application.article.detail.newdetail.topic.adapter.TopicNoImageViewHolder
import com.ss.android.application.article.detail.newdetail.topic.adapter.TopicRightImageViewHolder
import com.ss.android.article.master.R

class TimelineViewHolder(private val contentView: View, private val adapter: TopicBaseAdapter<CellRef, TopicModuleViewHolder>, private val itemType: Int) : TopicModuleViewHolder(contentView) {
    private val timeIndicator: TextView
    private val verticalLine: View
    private val includedStub: ViewStub
    /**
     * Replaced on every bind, so it holds only the last delegate.
     */
    private lateinit var includedViewHolder: TopicModuleViewHolder
    /**
     * Stays null until the first bind inflates the stub.
     */
    private var includedView: View? = null

    init {
        timeIndicator = contentView.findViewById(R.id.topic_timeline_time_indicator)
        verticalLine = contentView.findViewById(R.id.topic_timeline_v_line)
        includedStub = contentView.findViewById(R.id.topic_timeline_included_layout)
    }

    override fun bind(data: CellRef, position: Int, hideDivider: Boolean) {
        // A ViewStub can inflate only once because it removes itself from its parent, so the
        // result is cached and later binds reuse it.
        if (includedView == null) {
            // Item type 0 selects the right-image layout; every other value selects the no-image
            // layout.
            if (itemType == 0) {
                includedStub.setLayoutResource(R.layout.topic_article_right_image_layout)
            } else {
                includedStub.setLayoutResource(R.layout.topic_article_no_image_layout)
            }
            includedView = includedStub.inflate()
        }

        // A new delegate is created on each bind and receives the whole row view, not
        // includedView.
        includedViewHolder = when (itemType) {
            0 -> TopicRightImageViewHolder(contentView, adapter)
            else -> {
                TopicNoImageViewHolder(contentView, adapter)
            }
        }
        includedViewHolder.bind(data, position, hideDivider)

        // When the article or its publish time is null, the text is set to null and the label
        // shows empty.
        timeIndicator.text = data.article?.mPublishTime?.let { timeFormatter().formatPublishTime(it) }
        // INVISIBLE rather than GONE keeps the line's space, so the row keeps its layout either
        // way.
        verticalLine.visibility = if (hideDivider) View.INVISIBLE else View.VISIBLE

        // View.setBackground exists only from API 16, so older devices keep the included layout's
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            includedView?.background = null
        }
    }
}

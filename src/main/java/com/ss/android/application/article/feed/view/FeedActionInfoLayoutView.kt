package com.ss.android.application.article.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.article.NumberFormatter
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.article.master.R

/**
 * The info row of a feed cell: the item's source and its comment count. A tap on the comment
 * count opens the item's comments.
 */
class FeedActionInfoLayoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val sourceView: TextView
    private val commentCountView: TextView
    private var action: String? = null
    private var holder: ArticleFeedHolder? = null

    init {
        orientation = HORIZONTAL
        View.inflate(context, R.layout.feed_action_info_layout, this)
        sourceView = findViewById(R.id.feed_info_source)
        commentCountView = findViewById(R.id.feed_info_comment_count)
        commentCountView.setOnClickListener { view ->
            val cell = holder?.itemRef ?: return@setOnClickListener
            holder?.feedCallback?.bindItemWithFlag(cell, view, true)
        }
    }

    /** Names the row's actions ([action] goes with the events they send) and the cell they act on. */
    fun setAction(action: String, holder: ArticleFeedHolder) {
        this.action = action
        this.holder = holder
    }

    fun bind(holder: ArticleFeedHolder) {
        this.holder = holder
        val article = holder.item
        sourceView.text = article?.mSource?.takeIf { it.isNotEmpty() } ?: article?.mAuthorName
        val comments = article?.mCommentCount ?: 0
        commentCountView.text = context.getString(R.string.feed_info_comment_count, NumberFormatter.format(comments.toLong()))
        commentCountView.visibility = if (comments > 0) View.VISIBLE else View.GONE
    }

    fun bind(holder: ArticleFeedHolder, itemRef: CellRef?, listCtx: ArticleFeedCallback?) {
        bind(holder)
    }

    /** Empties the row, for a recycled cell. */
    fun reset() {
        sourceView.text = null
        commentCountView.text = null
        holder = null
    }

    /** Keeps the row no wider than [width] pixels; 0 or less leaves it free. */
    fun setMaxWidth(width: Int) {
        sourceView.maxWidth = if (width > 0) width else Int.MAX_VALUE
    }

    /** Whether the row has something to show for the holder's item. */
    fun canShow(holder: ArticleFeedHolder): Boolean = holder.item != null
}

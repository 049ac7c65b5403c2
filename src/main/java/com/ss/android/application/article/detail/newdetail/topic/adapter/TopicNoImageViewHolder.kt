/*
 * Fills a row with an article cell's title and source, and makes a tap open that article through
 * the adapter when the adapter is a TopicModuleAdapter.
 */
package com.ss.android.application.article.detail.newdetail.topic.adapter

import android.view.View
import android.widget.TextView
import com.ss.android.application.article.article.CellRef
import com.ss.android.article.master.R

/**
 * An article row without a picture: its title and source; a tap opens the article.
 */
open class TopicNoImageViewHolder(view: View, private val adapter: TopicBaseAdapter<CellRef, TopicModuleViewHolder>) :
    TopicModuleViewHolder(view) {
    private val titleView: TextView = view.findViewById(R.id.topic_article_title)
    private val sourceView: TextView = view.findViewById(R.id.topic_article_source)

    override fun bind(data: CellRef, position: Int, hideDivider: Boolean) {
        titleView.text = data.article?.mTitle
        sourceView.text = data.article?.mSource
        // The listener is set again on each bind, so a recycled row opens its current cell; with
        // any other adapter the tap does nothing.
        itemView.setOnClickListener { (adapter as? TopicModuleAdapter)?.openArticle(data) }
    }
}

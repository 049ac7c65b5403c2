/*
 * Fills the topic page's header module from a TopicModule's info: the name, the description, and a
 * formatted line with the follower and post counts. The views are inflated and looked up once in
 * init, and bindModule only sets their contents, so it can run again with new data.
 */
package com.ss.android.application.article.detail.newdetail.topic.header

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.application.article.detail.newdetail.topic.TopicPresenter
import com.ss.android.application.article.detail.newdetail.topic.refactor.AbsTopicModuleView
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicModule
import com.ss.android.article.master.R

/**
 * The topic page's first module: the topic's name, description, and its follower and post counts.
 */
class TopicHeaderView(context: Context, private val presenter: TopicPresenter) : AbsTopicModuleView(context, null, 0) {
    private val nameView: TextView
    private val descriptionView: TextView
    private val countsView: TextView

    init {
        View.inflate(context, R.layout.topic_header_view, this)
        // Sets full width and the height of its content before any parent adds the view.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        nameView = findViewById(R.id.topic_header_name)
        descriptionView = findViewById(R.id.topic_header_description)
        countsView = findViewById(R.id.topic_header_counts)
    }

    override fun bindModule(data: TopicModule, presenter: TopicPresenter) {
        // Without info, the views keep whatever an earlier bind or the layout gave them.
        val topic = data.info ?: return
        nameView.text = topic.name
        descriptionView.text = topic.description
        // An empty or null description hides its line instead of leaving a blank gap.
        descriptionView.visibility = if (topic.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The follower count fills the first format argument of topic_header_counts and the post
        // count fills the second.
        countsView.text = context.getString(R.string.topic_header_counts, topic.followerCount, topic.talkCount)
    }
}

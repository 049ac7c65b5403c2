package com.ss.android.application.article.detail.newdetail.topic.twitter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicExtraEntity
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * A tweet of the topic's Twitter strip: author, screen name, text and date; a tap opens the tweet
 * in the Twitter app, or in the browser without it.
 */
class TwitterItemViewHolder(view: View, private val eventParams: EventParamHelper?) : RecyclerView.ViewHolder(view) {
    private val nameView: TextView = view.findViewById(R.id.topic_twitter_item_name)
    private val screenNameView: TextView = view.findViewById(R.id.topic_twitter_item_screen_name)
    private val textView: TextView = view.findViewById(R.id.topic_twitter_item_text)
    private val timeView: TextView = view.findViewById(R.id.topic_twitter_item_time)

    fun bind(item: TopicExtraEntity) {
        nameView.text = item.name
        screenNameView.text = item.screenName?.let { "@$it" }
        textView.text = item.text
        timeView.text = item.createdAt?.let { TwitterLinkHelper.formatTime(it) }
        itemView.setOnClickListener {
            val id = item.id ?: return@setOnClickListener
            TwitterLinkHelper.openTweet(itemView.context, id, item.screenName ?: "")
        }
    }
}

/*
 * Builds the vote module by inflating one item per vote into voteList, each with one row per
 * option and a comment guide under it. bindModule clears the list first, so each bind replaces all
 * earlier rows rather than adding to them. A guide tap posts VoteCommentGuideClickEvent with that
 * vote's id on the default EventBus, and a subscriber reacts to it.
 */
package com.ss.android.application.article.detail.newdetail.topic.vote

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.application.article.detail.newdetail.topic.TopicPresenter
import com.ss.android.application.article.detail.newdetail.topic.event.VoteCommentGuideClickEvent
import com.ss.android.application.article.detail.newdetail.topic.refactor.AbsTopicModuleView
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicModule
import com.ss.android.article.master.R
import org.greenrobot.eventbus.EventBus

/**
 * A topic's vote module: each vote's question with its options and their share of the votes, and
 * its comment guide, whose tap opens the page's comment box (VoteCommentGuideClickEvent). The
 * guide reads differently once the user voted.
 */
class TopicVoteView(context: Context) : AbsTopicModuleView(context, null, 0) {
    private val headerText: TextView
    private val voteList: LinearLayout

    init {
        View.inflate(context, R.layout.topic_vote_view, this)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        headerText = findViewById(R.id.topic_vote_header_text)
        voteList = findViewById(R.id.topic_vote_list)
    }

    override fun bindModule(data: TopicModule, presenter: TopicPresenter) {
        val votes = data.votes
        // A null or empty vote list hides the whole module; rows from an earlier bind stay in
        // voteList but are not seen.
        if (votes.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }
        // Visibility is set back because an earlier bind without votes may have hidden the view.
        visibility = View.VISIBLE
        headerText.text = data.name
        voteList.removeAllViews()
        val inflater = LayoutInflater.from(context)
        for (vote in votes) {
            // Inflated with attachToRoot false, so the parent's layout params apply and the
            // addView call below does the attaching.
            val item = inflater.inflate(R.layout.topic_vote_item, voteList, false)
            item.findViewById<TextView>(R.id.topic_vote_title).text = vote.title
            val options = item.findViewById<LinearLayout>(R.id.topic_vote_options)
            for (option in vote.options) {
                val optionView = inflater.inflate(R.layout.topic_vote_option, options, false) as TextView
                optionView.text = context.getString(R.string.topic_vote_option, option.optionText, option.voterPercentText)
                optionView.isSelected = option.isSelected
                options.addView(optionView)
            }
            val guide = item.findViewById<TextView>(R.id.topic_vote_guide)
            // After the user voted the guide shows commentGuideTextVoted, otherwise
            // commentGuideText; an empty text then hides the guide.
            guide.text = if (vote.isVoted) vote.commentGuideTextVoted else vote.commentGuideText
            guide.visibility = if (guide.text.isNullOrEmpty()) View.GONE else View.VISIBLE
            guide.setOnClickListener { EventBus.getDefault().post(VoteCommentGuideClickEvent(vote.voteId)) }
            voteList.addView(item)
        }
    }
}

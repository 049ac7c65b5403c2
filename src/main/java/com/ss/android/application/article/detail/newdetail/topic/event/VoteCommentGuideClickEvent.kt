package com.ss.android.application.article.detail.newdetail.topic.event

/**
 * Posted when the comment guide under a topic's vote is tapped: the topic page opens its comment
 * box.
 */
class VoteCommentGuideClickEvent(val voteId: Long)

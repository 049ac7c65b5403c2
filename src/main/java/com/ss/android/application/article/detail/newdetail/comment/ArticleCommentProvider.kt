package com.ss.android.application.article.detail.newdetail.comment

import com.ss.android.application.commentbusiness.comment.CommentProvider
import com.ss.android.application.commentbusiness.comment.list.CommentListBase

/** The comments of the article [groupId] (whose item id is the same). */
class ArticleCommentProvider(private val groupId: Long) : CommentListBase(), CommentProvider {
    override fun getGroupId(): Long = groupId

    override fun getItemId(): Long = groupId
}

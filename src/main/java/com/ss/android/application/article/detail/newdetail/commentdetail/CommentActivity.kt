/*
 * Builds an article from the group, item and aggregation extras, hosts its comment list and opens
 * a comment dialog from the write bar, or at once when show_keyboard is set. The same article
 * supplies the list's arguments, the dialog's arguments and the comment list provider, so all
 * three point at one item.
 */
package com.ss.android.application.article.detail.newdetail.commentdetail

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostDialog
import com.ss.android.application.article.detail.newdetail.comment.TopicDetailPage
import com.ss.android.application.commentbusiness.comment.CommentListProvider
import com.ss.android.application.commentbusiness.comment.list.CommentListBase
import com.ss.android.application.commentbusiness.comment.list.list.view.CommentDetailView
import com.ss.android.article.master.R
import com.ss.android.uilib.base.page.AbsActivity

/**
 * The comments of one article (extras group_id, item_id, aggr_type): its comment list, and a bar
 * that writes a new comment. With show_keyboard the comment dialog opens at once.
 */
class CommentActivity : AbsActivity(), CommentListProvider.Config {
    /**
     * Assigned in onCreate before any listener, dialog or provider reads it.
     */
    private lateinit var article: Article

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.comment_activity)
        // Missing extras give ids of 0 and aggregation type 0.
        article = Article(
            intent.getLongExtra(TopicDetailPage.ARG_GROUP_ID, 0),
            intent.getLongExtra(TopicDetailPage.ARG_ITEM_ID, 0),
            intent.getIntExtra(TopicDetailPage.ARG_AGGR_TYPE, 0)
        )
        findViewById<View>(R.id.comment_activity_back)!!.setOnClickListener { finish() }
        findViewById<TextView>(R.id.comment_activity_write)!!.setOnClickListener { writeComment() }
        // The list is added and the dialog opened only on first creation; after recreation the
        // fragment manager restores both, so neither is duplicated.
        if (savedInstanceState == null) {
            val list = CommentDetailView()
            list.arguments = TopicDetailPage.buildArguments(null, article)
            supportFragmentManager.beginTransaction().replace(R.id.comment_activity_container, list).commit()
            if (intent.getBooleanExtra("show_keyboard", false)) {
                writeComment()
            }
        }
    }

    private fun writeComment() {
        // Each call shows a new dialog with arguments built from the activity's article.
        CommentRepostDialog().apply {
            arguments = TopicDetailPage.buildArguments(null, this@CommentActivity.article)
            show(this@CommentActivity.supportFragmentManager, "comment")
        }
    }

    /**
     * Each call returns a new provider that reads the article's fields when asked.
     */
    override fun getCommentListProvider(): CommentListProvider = object : CommentListBase() {
        override fun getAggrType(): Int = article.mAggrType

        override fun getGroupId(): Long = article.mGroupId

        override fun getItemId(): Long = article.mItemId
    }
}

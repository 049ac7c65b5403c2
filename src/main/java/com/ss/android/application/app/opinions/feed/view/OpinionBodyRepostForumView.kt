/*
 * Shows a feed cell that reposts a forum. The outer view binds the reposter's title, and a nested
 * forum body view, marked as a repost, draws the forum. bindViews looks up the three child views.
 * Each bind entry point runs the base binding, stores the cell through bindRepost, and then passes
 * the arguments to the nested body. Tapping the repost group opens the forum's topic page, using
 * an event helper tagged with the forum's impression id.
 */
package com.ss.android.application.app.opinions.feed.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.opinions.presenter.OpinionPresenterUtils
import com.ss.android.application.app.topic.TopicHolder
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.view.ArticleActionListener
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.master.R
import com.ss.android.buzz.ActivityUtils
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.params.EventParamHelper

class OpinionBodyRepostForumView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0)
    : AbsOpinionBodyView(context, attrs, defStyle), View.OnClickListener{

    private lateinit var mRepostBodyViewGroup: ViewGroup
    private lateinit var mRepostBodyView: OpinionBodyForumView
    /**
     * Cell from the last bind; onClick reads it, so a tap before any bind does nothing.
     */
    private var mCellItem: CellRef? = null
    override lateinit var mTitle: View

    override fun bindViews() {
        super.bindViews()
        mTitle = findViewById(R.id.opinion_repost_forum_kol_title)
        mRepostBodyView = findViewById(R.id.opinion_body_forum_view)
        mRepostBodyViewGroup = findViewById(R.id.opinion_repost_forum_view_group)
    }

    override fun getLayoutId(): Int {
        return R.layout.opinion_content_body_reposted_forum
    }

    override fun bindFeedItem(cellRef: CellRef?, feedData: com.ss.android.application.article.feed.cell.FeedCellData?,
                              listType: Int, actionListener: ArticleActionListener?) {
        super.bindFeedItem(cellRef, feedData, listType, actionListener)
        bindRepost(cellRef, listType)
        mRepostBodyView.bindFeedItem(cellRef, feedData, listType, actionListener)
    }

    override fun bindFeedItemWithOffset(cellRef: CellRef?, feedData: com.ss.android.application.article.feed.cell.FeedCellData?,
                              listType: Int, offset: Int) {
        super.bindFeedItemWithOffset(cellRef, feedData, listType, offset)
        bindRepost(cellRef, listType)
        mRepostBodyView.bindFeedItemWithOffset(cellRef, feedData, listType, offset)
    }

    /**
     * Keeps the cell for onClick. The title is bound only when both the cell and its article are
     * present. The current event helper is passed to the nested body so both views report with the
     * same params.
     */
    private fun bindRepost(cellItem: CellRef?, listType: Int) {
        mCellItem = cellItem
        cellItem?.let { cellRef ->
            cellRef.article?.let {
                OpinionPresenterUtils.bindTitle(mTitle as OpinionAutoCollapseTextView, it, mIsContentExpandable, titleBindParam())
            }
        }
        mRepostBodyView.setRepost(true)
        mRepostBodyViewGroup.setOnClickListener(this)
        mRepostBodyView.mEventParamHelper = mEventParamHelper
    }

    override fun onClick(view: View?) {
        when(view){
            mRepostBodyViewGroup -> {
                mCellItem?.let { it ->
                    val article = it.article
                    // A missing repost forum gives 0L. Any id of zero or below is reported, yet
                    // the topic below still opens with that id.
                    var forumId = article?.mRepostForum?.forumId ?: 0L
                    if (forumId <=0) {
                        ErrorReporter.reportException(RuntimeException("forum id is zero!"))
                    }
                    // Example: with no repost forum, impr_id is put as an empty string.
                    val impressionId = article?.mRepostForum?.imprId ?: ""
                    // When a helper is bound, impr_id is written into that same object, which the
                    // nested body also holds. Otherwise a fresh helper named after this class gets
                    // it.
                    val eventParamHelper= mEventParamHelper ?: EventParamHelper("OpinionBodyRepostForumView")
                    eventParamHelper.putParam("impr_id",impressionId)
                    // The topic page opens from the activity found for this view's context.
                    TopicHolder.getNavigator().openTopic(ActivityUtils.findActivity(context) as Activity,
                            forumId, eventParamHelper)
                }
            }
        }
    }
}

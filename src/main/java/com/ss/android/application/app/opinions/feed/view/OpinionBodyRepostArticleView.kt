/*
 * Shows an opinion that reposts an article: the reposting post's own collapsible title above a
 * nested OpinionBodyArticleView that renders the reposted content. Each bind overload lets the
 * parent bind, then calls bindCell, and finally binds the nested view with the same cell. bindCell
 * stores the cell, sets the title, marks the nested view as a repost, shares the event helper with
 * it and makes this view the click listener for the nested group. Tapping that group opens the
 * detail screen for the reposted article and reports a statistics event. The stored cellRef is
 * what onClick and reportStatistics read, so a click acts on the last cell bound.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher
import com.ss.android.application.article.feed.model.FeedCellData
import com.ss.android.application.article.view.ArticleActionListener
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.application.app.opinions.presenter.OpinionPresenterUtils
import com.ss.android.article.master.R
import com.ss.android.buzz.ActivityUtils
import com.ss.android.framework.statistic.event.EventBuilder
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.framework.statistic.params.StatisticUtils
import com.ss.android.framework.statistic.ErrorReporter

open class OpinionBodyRepostArticleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsOpinionBodyView(context, attrs, defStyleAttr), View.OnClickListener {
    override lateinit var mTitle: View
    private lateinit var mRepostBodyView: OpinionBodyArticleView
    lateinit private var mRepostBodyViewGroup: ViewGroup

    private var cellRef: CellRef? = null

    override fun initViews() {
        super.initViews()
        mTitle = findViewById<OpinionAutoCollapseTextView>(R.id.opinion_repost_kol_title)!!
        mRepostBodyView = findViewById<OpinionBodyArticleView>(R.id.opinion_body_article_view)!!
        mRepostBodyViewGroup = findViewById<ViewGroup>(R.id.opinion_body_article_view_group)!!
    }

    override fun bind(cellRef: CellRef?, feedCellData: FeedCellData?, position: Int, actionListener: ArticleActionListener?) {
        super.bind(cellRef, feedCellData, position, actionListener)
        bindCell(cellRef, position)
        mRepostBodyView.bind(cellRef, feedCellData, position, actionListener)
    }

    override fun bind(cellRef: CellRef?, feedCellData: FeedCellData?, position: Int, listType: Int) {
        super.bind(cellRef, feedCellData, position, listType)
        bindCell(cellRef, position)
        mRepostBodyView.bind(cellRef, feedCellData, position, listType)
    }

    /**
     * Call this before bind if the nested view should get the helper, since bindCell copies the
     * field to it only at bind time.
     */
    fun setEventParamHelper(eventParamHelper: EventParamHelper) {
        mEventParamHelper = eventParamHelper
    }

    private fun bindCell(cellRef: CellRef?, listType: Int) {
        this.cellRef = cellRef
        mListType = listType

        val article: Article?
        if (cellRef != null) {
            article = cellRef.article
            if (article != null) {
                OpinionPresenterUtils.CoverPresenter.bindTitle(mTitle as OpinionAutoCollapseTextView, article, mIsContentExpandable, getTitleMaxLines())
            }
        }

        // These three are reapplied on every bind, so a reused view always carries the repost
        // flag, this click listener and the current helper.
        mRepostBodyView.setRepost(true)
        mRepostBodyViewGroup.setOnClickListener(this)
        mRepostBodyView.mEventParamHelper = mEventParamHelper
    }

    override fun onClick(view: View?) {
        val cellRef = this.cellRef
        if (view == mRepostBodyViewGroup && cellRef != null) {
            // A missing reposted article is only reported and does not stop the click; the flow
            // continues with the fallback below.
            if (cellRef.article?.mRepostArticle == null) {
                ErrorReporter.report(RuntimeException("Unexpected Null Reposted Article!"))
            }
            // Opens the reposted article, or the cell's own article when none is reposted
            val repostedArticle: Article? = cellRef.article?.mRepostArticle ?: cellRef.article

            // Wraps the chosen article in a new cell with the original cell's type and category,
            // so the detail screen gets the reposted article rather than the repost. Its time is
            // the article's mBehotTime, or 0 when no article exists.
            val repostedCellRef = CellRef(cellRef.cellType, cellRef.category, repostedArticle?.mBehotTime ?: 0L, repostedArticle)

            val bundle = Bundle()
            // This flag marks the jump as coming from an opinion. When no helper was set, a new
            // one named after this class is passed instead.
            bundle.putBoolean("BUNDLE_KEY_JUMP_TO_GROUP_DETAIL_BY_OPINION", true)
            ArticleDetailLauncher.launchFromActivity(ActivityUtils.getActivity(view?.context)!!, mRequestCode, repostedCellRef, mListType, mEventParamHelper
                    ?: EventParamHelper("OpinionBodyRepostArticleView"), false, bundle)

            reportStatistics()
        }
    }

    private fun reportStatistics() {
        // Item id info is taken from the cell's own article, which is the repost and not the
        // opened article. The helper's V3 params are then merged into a single event.
        StatisticUtils.putItemIdInfo(mEventParamHelper, cellRef?.article)
        val event = EventBuilder.EventV3()
        event.combineMapV3(StatisticUtils.getParamsMapV3(mEventParamHelper, null))
        EventReporter.report(event)
    }

    override fun getLayoutId(): Int {
        return R.layout.opinion_content_body_reposted_article
    }
}

/*
 * Shows an opinion whose body quotes another article in large-image style and opens that quoted
 * article on tap. Each bindData overload binds the superclass first, then runs setupRepost, then
 * binds the nested OpinionBodyLargeImageView with the same cell. As a result, the nested view is
 * already in repost mode and holds the shared event helper when it binds. onClick reads the cell
 * kept by setupRepost, wraps the reposted article in a new CellRef, caches it and opens it unless
 * interceptClick claims the tap.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.opinions.init.OpinionServiceHolder
import com.ss.android.application.app.opinions.presenter.OpinionPresenterUtils
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.FeedParams
import com.ss.android.application.article.feed.model.FeedCellData
import com.ss.android.application.article.view.ArticleActionListener
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.master.R
import com.ss.android.coremodel.ItemIdInfo
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.event.EventBuilder
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.framework.statistic.params.StatisticUtils
import kotlin.collections.listOf

/**
 * This module handles views for 'large_image'  style opinions which has a
 * repost article inside it.
 */
class OpinionBodyRepostLargeImageView(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
    : AbsOpinionBodyView(context, attrs, defStyleAttr), View.OnClickListener {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override lateinit var mTitle: View
    private lateinit var repostBodyView: OpinionBodyLargeImageView
    private lateinit var repostBodyViewGroup: ViewGroup
    /**
     * Null until the first bind, and taps do nothing while it is null.
     */
    private var cellItem: CellRef? = null

    override fun initViews() {
        super.initViews()

        // The !! makes a layout lacking any of these ids fail here; binding needs these lateinit
        // views, so initViews must run first.
        repostBodyView = findViewById(R.id.opinion_repost_large_image_root_body_view)!!
        repostBodyViewGroup = findViewById(R.id.opinion_repost_large_image_group)!!
        mTitle = findViewById(R.id.opinion_repost_large_image_kol_title)!!
    }

    override fun bindData(data: CellRef?, feedCellData: FeedCellData?, info: Int, lis: ArticleActionListener?) {
        super.bindData(data, feedCellData, info, lis)
        setupRepost(data, feedCellData, info)
        repostBodyView.bindData(data, feedCellData, info, lis)
    }

    override fun bindData(data: CellRef?, feedCellData: FeedCellData?, info: Int, position: Int) {
        super.bindData(data, feedCellData, info, position)
        setupRepost(data, feedCellData, info)
        repostBodyView.bindData(data, feedCellData, info, position)
    }

    private fun setupRepost(data: CellRef?, feedCellData: FeedCellData?, info: Int) {
        cellItem = data
        mListType = info

        // The title cast requires an OpinionAutoCollapseTextView under the title id; with no cell
        // or no article, this method leaves the title untouched.
        data?.let {
            it.article?.let { article ->
                OpinionPresenterUtils.bindTitle(mTitle as OpinionAutoCollapseTextView, article, mIsContentExpandable, getIsFromKOLChannel())
            }
        }
        mLargeImageLayoutVal = feedCellData
        repostBodyView.setRepost(true)
        repostBodyViewGroup.setOnClickListener(this)
        // Passes the same helper reference, so ids that trackRepostClick later adds are seen by
        // the nested view too.
        repostBodyView.mEventParamHelper = mEventParamHelper
    }

    override fun onClick(v: View?) {

        if (v == repostBodyViewGroup) {
            cellItem?.let { cell ->
                val quotedArticle = cell.article
                // A missing reposted article is only reported, not fatal; opening still goes
                // ahead.
                if (quotedArticle?.mRepostArticle == null) {
                    ErrorReporter.report(RuntimeException("Unexpected Null Reposted Article!"))
                }

                var mXPfrom = mListType

                run func@{
                    // Falls back to the quoting article when no reposted article is present.
                    val repostArticle = quotedArticle?.mRepostArticle ?: quotedArticle
                    // Keeps the outer cell's type and category; if the cell has no article at all,
                    // the new cell has a null article and behot time 0.
                    val repostItem = CellRef(cell.cellType, cell.category, repostArticle?.mBehotTime ?: 0,repostArticle)

                    val feedParams = FeedParams()

                    feedParams.position = 0
                    repostItem.let { feedParams.cells = listOf(it) }
                    // Caching happens before the intercept check, so the single-cell list at
                    // position 0 is stored even for an intercepted tap.
                    AppData.getArticleCache().cacheList(feedParams, mXPfrom, repostArticle?.getListKey())

                    // return@func leaves only the run block, skipping the open and the click
                    // event.
                    if (interceptClick(repostItem)) {
                        return@func
                    }
                    val cellFactory = OpinionServiceHolder.getCellFactory()
                    cellFactory.openArticle(context, repostItem, mEventParamHelper ?: EventParamHelper("OpinionBodyRepostLargeImageView"), false, mXPfrom, mRequestCode, null)

                    trackRepostClick()
                }
            }
        }
    }

    /**
     * Track the event of click the repost in opinion large_image style.
     */
    private fun trackRepostClick() {
        // Records the outer, quoting article's ids rather than the reposted one's; as? gives null
        // when that article is not an ItemIdInfo.
        StatisticUtils.putItemIdInfo(mEventParamHelper, cellItem?.article as? ItemIdInfo)
        EventReporter.sendEvent(EventBuilder.EventV3().apply {
            combineMapV3(StatisticUtils.getParamsMapV3(mEventParamHelper, null))
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.opinion_content_body_reposted_large_image
    }
}

/*
 * Displays an opinion that quotes another article in the no-image style and opens that article
 * when the quoted area is tapped. Both bind overloads call the superclass, then setupRepost, then
 * bind the nested OpinionBodyNoImageView with the very same cell. Before that nested bind, the
 * nested view has been marked as a repost and given this view's event helper. onClick turns the
 * cell saved by setupRepost into a standalone CellRef, caches it as a one-item list and opens it,
 * unless interceptClick consumes the tap.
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
 * This module handles views for 'no_image' style opinions which has a
 * repost article inside it.
 */
class OpinionBodyRepostNoImageView(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
    : AbsOpinionBodyView(context, attrs, defStyleAttr), View.OnClickListener {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override lateinit var mTitle: View
    private lateinit var repostBodyView: OpinionBodyNoImageView
    private lateinit var repostBodyViewGroup: ViewGroup
    /**
     * Set on every bind; onClick ignores taps while it is null.
     */
    private var cellItem: CellRef? = null

    override fun initViews() {
        super.initViews()

        // Each !! throws if the inflated layout lacks that id.
        mTitle = findViewById(R.id.opinion_content_body_repost_no_image_kol_title)!!
        repostBodyView = findViewById(R.id.opinion_repost_no_image_root_body_view)!!
        repostBodyViewGroup = findViewById(R.id.opinion_repost_no_image_view_group)!!
    }

    override fun bind(data: CellRef?, feedCellData: FeedCellData?, info: Int, lis: ArticleActionListener?) {
        super.bind(data, feedCellData, info, lis)
        setupRepost(data, info)
        repostBodyView.bind(data, feedCellData, info, lis)
    }

    override fun bind(data: CellRef?, feedCellData: FeedCellData?, info: Int, position: Int) {
        super.bind(data, feedCellData, info, position)

        setupRepost(data, info)
        repostBodyView.bind(data, feedCellData, info, position)
    }

    private fun setupRepost(data: CellRef?, info: Int) {
        cellItem = data
        mListType = info
        // The title is bound through CoverPresenter and limited to getTitleMaxLines(); mTitle must
        // be an OpinionAutoCollapseTextView or the cast throws.
        data?.let {
            it.article?.let { article ->
                OpinionPresenterUtils.CoverPresenter.bindTitle(mTitle as OpinionAutoCollapseTextView, article, mIsContentExpandable, getTitleMaxLines())
            }
        }
        // Set before the nested bind call in both overloads, so the nested view binds already in
        // repost mode.
        repostBodyView.setRepost(true)
        repostBodyViewGroup.setOnClickListener(this)
        // Same reference, so parameters added later by trackRepostClick reach the nested view as
        // well.
        repostBodyView.mEventParamHelper = mEventParamHelper
    }

    override fun onClick(v: View?) {

        if (v == repostBodyViewGroup) {
            cellItem?.let { cell ->
                val quotedArticle = cell.article
                // Reported for diagnosis only; the tap is still handled.
                if (quotedArticle?.mRepostArticle == null) {
                    ErrorReporter.report(RuntimeException("Unexpected Null Reposted Article!"))
                }

                var mXPfrom = mListType

                run func@{
                    // Falls back to the quoting article when no reposted article is present.
                    val repostArticle = quotedArticle?.mRepostArticle ?: quotedArticle
                    // A cell with no article yields a CellRef with a null article and behot time
                    // 0, keeping the outer cellType and category.
                    val repostItem = CellRef(cell.cellType, cell.category, repostArticle?.mBehotTime ?: 0,
                            repostArticle)

                    val feedParams = FeedParams()
                    feedParams.position = 0
                    repostItem.let { feedParams.cells = listOf(it) }
                    // Written before interceptClick is asked, so the cache holds this one-cell
                    // list at position 0 even when the tap is intercepted.
                    AppData.getArticleCache().cacheList(feedParams, mXPfrom, repostArticle?.getListKey())

                    // When intercepted, return@func exits just the run block: no article opens and
                    // no event is sent.
                    if (interceptClick(repostItem)) {
                        return@func
                    }
                    val cellFactory = OpinionServiceHolder.getCellFactory()
                    cellFactory.openArticle(context, repostItem, mEventParamHelper
                            ?: EventParamHelper("OpinionBodyRepostNoImageView"), false, mXPfrom, mRequestCode, null)

                    trackRepostClick()
                }
            }
        }
    }

    /**
     * Track the event of click the repost in opinion no_image style.
     */
    private fun trackRepostClick() {
        // Puts in the quoting article's ids, not the reposted one's; the as? cast passes null for
        // an article that is not an ItemIdInfo.
        StatisticUtils.putItemIdInfo(mEventParamHelper, cellItem?.article as? ItemIdInfo)
        EventReporter.send(EventBuilder.EventV3().apply {
            combineMapV3(StatisticUtils.getParamsMapV3(mEventParamHelper, null))
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.opinion_content_body_reposted_no_image
    }

}

/*
 * Presents an opinion quoting another article in triple-image style and opens the quoted article
 * when its group is tapped. Either bindData form runs the superclass bind, then setupRepost, then
 * the nested OpinionBodyTripleImageView's bind with the same cell. This order sets repost mode and
 * the shared event helper before the nested view binds. onClick turns the cell stored by
 * setupRepost into a CellRef for the reposted article, caches it as a single-entry list and opens
 * it, unless interceptClick handles the tap first.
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
 * This module handles views for 'triple_image'  style opinions which has a
 * repost article inside it.
 */
class OpinionBodyRepostTripleImageView(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
    : AbsOpinionBodyView(context, attrs, defStyleAttr), View.OnClickListener {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override lateinit var mTitle: View
    private lateinit var repostBodyViewGroup: ViewGroup
    private lateinit var repostBodyView: OpinionBodyTripleImageView
    /**
     * Holds the cell from the latest bind; until the first bind it is null and onClick does
     * nothing.
     */
    private var cellItem: CellRef? = null

    override fun initViews() {
        super.initViews()

        // Lookups use !!, so a missing id fails in initViews rather than later at bind.
        repostBodyViewGroup = findViewById(R.id.opinion_repost_triple_group)!!
        repostBodyView = findViewById(R.id.opinion_repost_triple_image_root_body_view)!!
        mTitle = findViewById(R.id.opinion_repost_triple_image_kol_title)!!
    }

    override fun bindData(data: CellRef?, feedCellData: FeedCellData?, info: Int, lis: ArticleActionListener?) {
        super.bindData(data, feedCellData, info, lis)
        setupRepost(data, info)
        repostBodyView.bindData(data, feedCellData, info, lis)
    }

    private fun setupRepost(data: CellRef?, info: Int) {
        cellItem = data

        mListType = info

        // Skipped when the cell or its article is null; otherwise the cast needs mTitle to be an
        // OpinionAutoCollapseTextView.
        data?.let {
            it.article?.let { article ->
                OpinionPresenterUtils.bindTitle(mTitle as OpinionAutoCollapseTextView, article, mIsContentExpandable, getIsFromKOLChannel())
            }
        }
        repostBodyView.setRepost(true)
        repostBodyViewGroup.setOnClickListener(this)
        // Shares the reference, so trackRepostClick's later additions are visible to the nested
        // view.
        repostBodyView.mEventParamHelper = mEventParamHelper
    }

    override fun bindData(data: CellRef?, feedCellData: FeedCellData?, info: Int, position: Int) {
        super.bindData(data, feedCellData, info, position)
        setupRepost(data, info)
        repostBodyView.bindData(data, feedCellData, info, position)
    }

    override fun onClick(v: View?) {

        if (v == repostBodyViewGroup) {
            cellItem?.let { cell ->
                val quotedArticle = cell.article
                // Only logged; handling of the tap continues either way.
                if (quotedArticle?.mRepostArticle == null) {
                    ErrorReporter.report(RuntimeException("Unexpected Null Reposted Article!"))
                }

                var mXPfrom = mListType

                run func@{
                    // Falls back to the quoting article when no reposted article is present.
                    val repostArticle = quotedArticle?.mRepostArticle ?: quotedArticle
                    // For example, a cell without any article gives a CellRef with a null article
                    // and behot time 0, under the outer cell's type and category.
                    val repostItem = CellRef(cell.cellType, cell.category, repostArticle?.mBehotTime ?: 0,
                            repostArticle)

                    val feedParams = FeedParams()
                    feedParams.position = 0
                    repostItem.let { feedParams.cells = listOf(it) }
                    // Done ahead of interceptClick, so the single-cell list at position 0 is
                    // cached whether or not the tap is intercepted.
                    AppData.getArticleCache().cacheList(feedParams, mXPfrom, repostArticle?.getListKey())

                    // return@func ends the run block only, so an intercepted tap neither opens the
                    // article nor sends the event.
                    if (interceptClick(repostItem)) {
                        return@func
                    }
                    val cellFactory = OpinionServiceHolder.getCellFactory()
                    cellFactory.openArticle(context, repostItem, mEventParamHelper
                            ?: EventParamHelper("OpinionBodyRepostTripleImageView"), false, mXPfrom, mRequestCode, null)

                    trackRepostClick()
                }
            }
        }
    }

    /**
     * Track the event of click the repost in opinion triple_image style.
     */
    private fun trackRepostClick() {
        // The ids come from the outer quoting article, not the reposted one; as? turns an article
        // that is not an ItemIdInfo into null.
        StatisticUtils.putItemIdInfo(mEventParamHelper, cellItem?.article as? ItemIdInfo)
        EventReporter.sendEvent(EventBuilder.EventV3().apply {
            combineMapV3(StatisticUtils.getParamsMapV3(mEventParamHelper, null))
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.opinion_content_body_reposted_triple_image
    }
}

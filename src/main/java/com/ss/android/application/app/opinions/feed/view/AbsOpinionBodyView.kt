package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.model.FeedCellData
import com.ss.android.application.article.opinion.OpinionSettingsHolder
import com.ss.android.application.article.view.ArticleActionListener
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * The body of an opinion in a list: it inflates [getLayoutId] into itself, lets the subclass find
 * its views in [initViews], and keeps the cell it is bound to.
 */
abstract class AbsOpinionBodyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** The view that shows the opinion's text. */
    abstract var mTitle: View

    var mEventParamHelper: EventParamHelper? = null

    /** Whether a tap on a cut text shows it whole (otherwise the tap goes to the cell). */
    var mIsContentExpandable = false

    var mListType = 0

    /** Whether the body is shown in the opinions (KOL) channel rather than on a detail page. */
    var mIsFromKOLChannel = false

    /** The request code the detail page of a tapped item is opened with; -1 when no result is wanted. */
    var mRequestCode: Int = -1

    /** Whether this body shows reposted content inside another opinion's body. */
    var isRepost = false
        private set

    protected var mCellRef: CellRef? = null
    protected var mFeedCellData: FeedCellData? = null
    protected var mPosition = 0
    protected var mActionListener: ArticleActionListener? = null

    /** Whether the bound opinion reposts something that is still there. */
    val isRepostedAndContentExists: Boolean
        get() = mCellRef?.article?.mRepostArticle != null

    init {
        orientation = VERTICAL
        View.inflate(context, getLayoutId(), this)
        initViews()
    }

    abstract fun getLayoutId(): Int

    open fun initViews() {
    }

    /** How many lines of an opinion's text a list shows, as the opinion settings say. */
    fun getTitleMaxLines(): Int = OpinionSettingsHolder.settingsHolder.value.feedMaxLines

    fun getIsFromKOLChannel(): Boolean = mIsFromKOLChannel

    fun setRepost(repost: Boolean) {
        isRepost = repost
    }

    /** Whether a tap that would open [cellRef] is taken care of otherwise; a body opens it by default. */
    open fun interceptClick(cellRef: CellRef?): Boolean = false

    open fun bind(cellRef: CellRef?, feedCellData: FeedCellData?, listType: Int, position: Int) {
        mCellRef = cellRef
        mFeedCellData = feedCellData
        mPosition = position
        mListType = listType
    }

    open fun bind(cellRef: CellRef?, feedCellData: FeedCellData?, position: Int, actionListener: ArticleActionListener?) {
        mCellRef = cellRef
        mFeedCellData = feedCellData
        mPosition = position
        mActionListener = actionListener
    }

    /** Binds as [bind] does; the subclasses' bind overrides take the list type third, as here. */
    open fun bindData(cellRef: CellRef?, feedCellData: FeedCellData?, listType: Int, position: Int) {
        bind(cellRef, feedCellData, listType, position)
    }

    open fun bindData(cellRef: CellRef?, feedCellData: FeedCellData?, listType: Int, actionListener: ArticleActionListener?) {
        bind(cellRef, feedCellData, mPosition, actionListener)
        mListType = listType
    }

    open fun bindFeedItem(cellRef: CellRef?, feedCellData: FeedCellData?, listType: Int, actionListener: ArticleActionListener?) {
        bindData(cellRef, feedCellData, listType, actionListener)
    }

    open fun bindFeedItemWithOffset(cellRef: CellRef?, feedCellData: FeedCellData?, listType: Int, position: Int) {
        bindData(cellRef, feedCellData, listType, position)
    }

    /** How the large image of the bound cell is shown, for bodies that show one. */
    var mLargeImageLayoutVal: FeedCellData? = null

    /** Binds as [bindData] does with a position. */
    open fun bindWithPosition(cellRef: CellRef?, feedCellData: FeedCellData?, listType: Int, position: Int) {
        bind(cellRef, feedCellData, listType, position)
    }

    /** Binds [cellRef] at [position] of a list of [listType], with no large-image data. */
    open fun bindOpinion(cellRef: CellRef?, position: Int, listType: Int, actionListener: ArticleActionListener?) {
        bind(cellRef, null, position, actionListener)
        mListType = listType
    }
}

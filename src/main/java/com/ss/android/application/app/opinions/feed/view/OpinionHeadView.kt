package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.application.app.opinions.presenter.OpinionPresenterUtils
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.community.blockuser.BlockUserPresenter2
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.uilib.utils.ViewUtils

/**
 * The header of an opinion: who posted it and when, a "more" button that opens the cell's menu, and
 * a divider below.
 */
class OpinionHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var mSourceName: TextView? = null
    var mTime: TextView? = null
    private var mMoreView: View? = null
    private var mBottomDivider: View? = null

    private var mEventParamHelper: EventParamHelper? = null
    private var mArticle: Article? = null
    private var mHolder: ArticleFeedHolder? = null
    private var mListType = 0

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.opinion_head_view, this)
        mSourceName = findViewById(R.id.opinion_head_source_name)
        mTime = findViewById(R.id.opinion_head_time)
        mMoreView = findViewById(R.id.opinion_head_more)
        mBottomDivider = findViewById(R.id.opinion_head_bottom_divider)
        mMoreView?.setOnClickListener { openMenu(it) }
    }

    fun setEventParamHelper(helper: EventParamHelper?) {
        mEventParamHelper = helper
    }

    fun getEventParamHelper(): EventParamHelper? = mEventParamHelper

    /**
     * Shows who posted [article] and when; a detail-styled header has no menu button, as the page
     * shows the actions elsewhere.
     */
    fun bind(article: Article?, hasBottomDivider: Boolean, isDetailStyle: Boolean) {
        mArticle = article
        ViewUtils.setVisibility(mBottomDivider, if (hasBottomDivider) View.VISIBLE else View.GONE)
        ViewUtils.setVisibility(mMoreView, if (isDetailStyle) View.GONE else View.VISIBLE)
        if (article == null) {
            return
        }
        mSourceName?.let { OpinionPresenterUtils.CoverPresenter.bindSourceName(it, article) }
        mTime?.let {
            if (article.mBehotTime > 0) {
                it.text = DateUtils.getRelativeTimeSpanString(article.mBehotTime)
                ViewUtils.setVisibility(it, View.VISIBLE)
            } else {
                ViewUtils.setVisibility(it, View.GONE)
            }
        }
    }

    fun bindArticle(article: Article?, hasBottomDivider: Boolean, isDetailStyle: Boolean) {
        bind(article, hasBottomDivider, isDetailStyle)
    }

    /** The cell this header belongs to, in a list of [listType]: its menu opens from here. */
    fun bind(holder: ArticleFeedHolder, listType: Int) {
        mHolder = holder
        mListType = listType
    }

    fun bindHolder(holder: ArticleFeedHolder, listType: Int) {
        bind(holder, listType)
    }

    private fun openMenu(anchor: View) {
        val holder = mHolder ?: return
        val cellRef = holder.cellRef ?: return
        holder.listCtx?.handleFeedMenu(holder, cellRef, anchor, null, false, false)
    }

    private var mBlockUserPresenter: BlockUserPresenter2? = null
    private var mIsBlocked = false
    private var mSubscribed = false

    /** Shows who posted [article], in the detail style (no menu button). */
    fun bindArticle(article: Article?, hasBottomDivider: Boolean) {
        bind(article, hasBottomDivider, true)
        mSubscribed = (article?.mUserSubscription ?: 0) == 1
        refreshBlockState()
    }

    fun setMBlockUserPresenter(presenter: BlockUserPresenter2?) {
        mBlockUserPresenter = presenter
    }

    fun updateBlockState(blocked: Boolean) {
        mIsBlocked = blocked
        refreshBlockState()
    }

    fun updateSubscribeState(subscribed: Boolean) {
        mSubscribed = subscribed
        refreshBlockState()
    }

    /**
     * The author's name says whether the user blocked or follows the author; a tap on a blocked
     * author's name unblocks through the page.
     */
    fun refreshBlockState() {
        val article = mArticle ?: return
        val author = article.mSubscribeItem
        mSourceName?.let { OpinionPresenterUtils.CoverPresenter.bindSourceName(it, article) }
        val state = when {
            mIsBlocked -> R.string.detail_unblock
            mSubscribed -> R.string.detail_following
            else -> null
        }
        if (state != null) {
            mSourceName?.append(" · " + context.getString(state))
        }
        mSourceName?.setOnClickListener(if (mIsBlocked && author != null) View.OnClickListener {
            mBlockUserPresenter?.onBlockClick(true, author.name ?: "", author.userId)
        } else null)
    }
}

package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.application.app.opinions.feed.head.UserInfoHeadPresenter2
import com.ss.android.application.app.opinions.presenter.OpinionPresenterUtils
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.myposts.view.UGCFullEditUtils
import com.ss.android.application.article.subscribe.SubscribeManager
import com.ss.android.application.subscribe.SubscribeEvents
import com.ss.android.buzz.ActivityUtils
import com.ss.android.framework.imageloader.base.ImageLoaderView
import com.ss.android.application.community.blockuser.BlockUserPresenter2
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.uilib.utils.ViewUtils

/**
 * The header of an opinion: the author's avatar, who posted it and when, a follow button, a pop icon
 * ("more") that opens the cell's menu, and a divider below. UserInfoHeadPresenter2 binds the author,
 * the follow button and the pop icon, and opens the author's profile.
 */
class OpinionHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), SubscribeEvents.SubscribeListener {

    /** The author's avatar: a round frame around the picture (imageLoaderView). */
    class AvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
        val imageLoaderView = ImageLoaderView(context).also {
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    /** Opens the pop icon's menu: the post's own actions for its author, else the cell's menu. */
    inner class PopIconPresenter {
        fun showPopIcon(anchor: View, isOwner: Boolean) {
            if (isOwner) {
                val activity = ActivityUtils.getActivity(context) ?: return
                UGCFullEditUtils(activity).showActions(mHolder?.cellRef)
            } else {
                openMenu(anchor)
            }
        }
    }

    var mSourceName: TextView? = null
    var mTime: TextView? = null
    var mSourceAvatar: AvatarView? = null
    var mFollowBtn: TextView? = null
    var mPopIconView: View? = null
    private var mBottomDivider: View? = null
    val popIconPresenter = PopIconPresenter()
    private val mHeadPresenter = UserInfoHeadPresenter2(this)

    private var mEventParamHelper: EventParamHelper? = null
    private var mArticle: Article? = null
    private var mHolder: ArticleFeedHolder? = null
    private var mListType = 0

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.opinion_head_view, this)
        mSourceName = findViewById(R.id.opinion_head_source_name)
        mTime = findViewById(R.id.opinion_head_time)
        mSourceAvatar = findViewById(R.id.opinion_head_avatar)
        mFollowBtn = findViewById(R.id.opinion_head_follow_btn)
        mPopIconView = findViewById(R.id.opinion_head_more)
        mBottomDivider = findViewById(R.id.opinion_head_bottom_divider)
        mPopIconView?.setOnClickListener { mHeadPresenter.onPopIconClick(it) }
    }

    fun setEventParamHelper(helper: EventParamHelper?) {
        mEventParamHelper = helper
        helper?.let { mHeadPresenter.setStatisticHelper(it) }
    }

    fun getEventParamHelper(): EventParamHelper? = mEventParamHelper

    /**
     * Shows who posted [article] and when; a detail-styled header has no menu button, as the page
     * shows the actions elsewhere. The presenter binds the author as in a feed (channel) unless the
     * header is detail-styled.
     */
    fun bind(article: Article?, hasBottomDivider: Boolean, isDetailStyle: Boolean) {
        mArticle = article
        ViewUtils.setVisibility(mBottomDivider, if (hasBottomDivider) View.VISIBLE else View.GONE)
        ViewUtils.setVisibility(mPopIconView, if (isDetailStyle) View.GONE else View.VISIBLE)
        if (article == null) {
            return
        }
        mHeadPresenter.bind(article, !isDetailStyle, false)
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

    var mBlockUserPresenter: BlockUserPresenter2? = null
        private set
    private var mIsBlocked = false

    /** Whether the user blocked the author; a follow tap then unblocks. */
    val isBlocked: Boolean
        get() = mIsBlocked

    /** Shows the follow button as following ([selected]) or not. */
    fun setFollowSelected(selected: Boolean) {
        mFollowBtn?.isSelected = selected
        mFollowBtn?.setText(if (selected) R.string.detail_following else R.string.detail_follow)
    }

    /** A follow or unfollow was sent: the button waits for its answer. */
    fun startLoading() {
        mFollowBtn?.isEnabled = false
    }

    /** The answer of a follow or unfollow came: the button shows [selected]. */
    fun updateFollowSelected(selected: Boolean) {
        mFollowBtn?.isEnabled = true
        setFollowSelected(selected)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SubscribeManager.getInstance().addListener(this)
    }

    override fun onDetachedFromWindow() {
        SubscribeManager.getInstance().removeListener(this)
        super.onDetachedFromWindow()
    }

    override fun onSubscriptionChanged(id: Long, subscribed: Boolean) {
        mHeadPresenter.onSubscriptionChanged(id, subscribed)
    }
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
        } else View.OnClickListener { mHeadPresenter.onAvatarClick() })
    }
}

/*
 * Shows the back, author and action controls of an opinion page's title bar and sends their taps
 * to a Callback set by the page. bindArticle keeps the article whose author and follow flag the
 * bar shows. updateBlockState and updateSubscribeState change that state and redraw the action
 * button through refreshBlockState. Until setCallback is called, taps on back, more and the name
 * do nothing. Without a block presenter, unblock taps also do nothing.
 */
package com.ss.android.application.app.opinions.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.application.app.opinions.presenter.OpinionPresenterUtils
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.subscribe.SubscribeManager
import com.ss.android.application.community.blockuser.BlockUserPresenter2
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.uilib.utils.ViewUtils

/**
 * The title bar of an opinion's page: back, the author (shown once the header has scrolled away)
 * with a follow or unblock button, and more actions.
 */
class OpinionTitleBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface Callback {
        fun onBackClick()

        fun onMoreClick()

        fun onAvatarClick()

        fun onClickReport(reportScheme: String?)
    }

    private val titleInfo: View
    private val nameView: TextView
    private val actionView: TextView
    private var callback: Callback? = null
    private var blockUserPresenter: BlockUserPresenter2? = null
    private var eventParamHelper: EventParamHelper? = null
    private var article: Article? = null
    private var isBlocked = false

    init {
        orientation = HORIZONTAL
        View.inflate(context, R.layout.opinion_title_bar_view, this)
        // The layout must contain every one of these ids; a missing one makes the non-null
        // assertion throw while the view is being built.
        titleInfo = findViewById(R.id.opinion_title_info)!!
        nameView = findViewById(R.id.opinion_title_name)!!
        actionView = findViewById(R.id.opinion_title_follow)!!
        findViewById<View>(R.id.opinion_title_back)!!.setOnClickListener { callback?.onBackClick() }
        findViewById<View>(R.id.opinion_title_more)!!.setOnClickListener { callback?.onMoreClick() }
        nameView.setOnClickListener { callback?.onAvatarClick() }
        actionView.setOnClickListener { onActionClick() }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun setMBlockUserPresenter(presenter: BlockUserPresenter2?) {
        blockUserPresenter = presenter
    }

    fun setEventParamHelper(helper: EventParamHelper?) {
        eventParamHelper = helper
    }

    /** Shows the author of [article]; the follow state is the article's. */
    fun bindArticle(article: Article?) {
        // A null article returns before the assignment, so the bar keeps showing and acting on the
        // previous article.
        this.article = article ?: return
        OpinionPresenterUtils.CoverPresenter.bindSourceName(nameView, article)
        refreshBlockState()
    }

    fun updateBlockState(blocked: Boolean) {
        isBlocked = blocked
        refreshBlockState()
    }

    /** The action button says "Unblock" for a blocked author, else the follow state. */
    fun refreshBlockState() {
        // Only a subscription flag of exactly 1 counts as following; a missing article reads as 0
        // and shows Follow.
        val following = (article?.mUserSubscription ?: 0) == 1
        actionView.setText(
            when {
                // Blocked is checked first, so a blocked author the user also follows shows
                // Unblock, not Following.
                isBlocked -> R.string.detail_unblock
                following -> R.string.detail_following
                else -> R.string.detail_follow
            }
        )
    }

    fun updateSubscribeState(subscribed: Boolean) {
        // This writes the flag into the bound Article object itself, so later refreshes read the
        // new value.
        article?.mUserSubscription = if (subscribed) 1 else 0
        refreshBlockState()
    }

    fun showTitleInfo() {
        ViewUtils.setVisibility(titleInfo, View.VISIBLE)
    }

    fun hideTitleInfo() {
        // INVISIBLE rather than GONE keeps the name's space, so the other controls do not shift
        // when the header scrolls back.
        ViewUtils.setVisibility(titleInfo, View.INVISIBLE)
    }

    /** Unblocks a blocked author through the page; otherwise follows or unfollows the author. */
    private fun onActionClick() {
        // Without an author (a subscribe item) the tap is ignored.
        val author = article?.mSubscribeItem ?: return
        if (isBlocked) {
            blockUserPresenter?.onBlockClick(true, author.name ?: "", author.userId)
        } else {
            val manager = SubscribeManager.getInstance()
            // This flips the manager's state for the author but does not redraw the button; the
            // text changes only once updateSubscribeState or refreshBlockState runs.
            manager.setSubscribed(author.userId, !manager.isSubscribed(author.userId))
        }
    }
}

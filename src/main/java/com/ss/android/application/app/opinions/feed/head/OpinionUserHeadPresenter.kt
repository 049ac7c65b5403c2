/*
 * Binds an article's source, either its subscribe item or its author, into an opinion head view:
 * name, avatar, follow button and pop icons. Clicks on the view lead to opening the profile or
 * following. bindArticle must run first. It stores the article, the channel flag, the source name
 * and the source user id, which the click handlers, showPopIcon and updateSubscription read later.
 * A follow click passes a login check and then either unblocks the user or asks SubscribeManager
 * to flip the subscription. SubscribeCallback writes the result back into the article's
 * mUserSubscription (1 followed, 0 not) and into the view.
 */
package com.ss.android.application.app.opinions.feed.head

import android.content.Context
import android.view.View
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.crashlytics.android.Crashlytics
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.nativeprofile.navigation.NativeProfileNavigator
import com.ss.android.application.app.opinions.feed.view.OpinionHeadView
import com.ss.android.application.app.opinions.presenter.OpinionPresenterUtils
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.opinion.statistics.OpinionStatistics
import com.ss.android.application.article.subscribe.SubscribeManager
import com.ss.android.application.subscribe.SubscribeActions
import com.ss.android.article.master.R
import com.ss.android.buzz.ActivityUtils
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.StatisticUtils
import com.ss.android.uilib.utils.ViewUtils

class OpinionUserHeadPresenter(private val mHeadView: OpinionHeadView) : HeadPresenter {

    private var statisticHelper: EventParamHelper? = null
    private var article: Article? = null
    private var isChannel: Boolean = false
    private var mContext: Context = mHeadView.context

    private var sourceName: String? = null
    /**
     * -1 means no usable id, and it stays -1 until bindArticle runs.
     */
    private var sourceUserId = -1L

    override fun bindArticle(article: Article, isChannel: Boolean, needRefresh: Boolean) {
        this.article = article
        this.isChannel = isChannel

        var sourceUrl: String? = null
        val subscribeItem = article.mSubscribeItem
        // When a subscribe item exists, it supplies both the name and the avatar url. Otherwise
        // the name is the author's and sourceUrl stays null, so the avatar falls back to the
        // author avatar below.
        sourceName = if (subscribeItem != null) {
            sourceUrl = subscribeItem.avatarUrl
            subscribeItem.name
        } else {
            article.mAuthorName
        }

        mHeadView.mSourceName?.run {
            OpinionPresenterUtils.bindAuthorStyle(this, article)
            setOnClickListener { openProfile() }
        }

        val defaultDrawable = VectorDrawableCompat.create(mContext.resources, R.drawable.vector_pic_face, null)

        mHeadView.mSourceAvatar?.imageLoaderView?.setPlaceholder(defaultDrawable)?.let { imageLoader ->
            val url = sourceUrl
            // A null or empty url binds article.mAuthorAvatar through ImageBinder; any other url
            // is loaded directly.
            if (url.isNullOrEmpty()) {
                ImageBinder.bind(imageLoader, article.mAuthorAvatar)
            } else {
                imageLoader.loadFromUrl(url)
            }
        }

        // Prefer the subscription item's id, fall back to the author id.
        sourceUserId = try {
            // For example, a subscribe item with id 42 gives 42. With no item and author id "123",
            // the result is 123. A non-numeric author id makes toLongOrNull return null, which
            // ends at -1.
            article.mSubscribeItem?.id ?: article.mAuthorId?.toLongOrNull() ?: -1L
        } catch (ex: Exception) {
            Crashlytics.logException(ex)
            -1L
        }

        // Every bind overwrites mUserSubscription with the result of this local lookup, whatever
        // value the article carried before.
        if (SubscribeManager.getInstance().findSubscribeItem(sourceUserId) != null) {
            article.mUserSubscription = 1
        } else {
            article.mUserSubscription = 0
        }

        val isFollowed = article.mUserSubscription == 1
        // When the source is the signed-in user, the button gets no followed state and no click
        // listener.
        if (sourceUserId == SpipeData.instance().userId) {
            ViewUtils.setVisibility(mHeadView.mFollowBtn, View.GONE)
        } else {
            mHeadView.setFollowed(isFollowed)
            mHeadView.mFollowBtn?.setOnClickListener {
                onFollowClick()
            }
        }

        mHeadView.mSourceAvatar?.setOnClickListener { openProfile() }
        mHeadView.mSourceGroup?.setOnClickListener { openProfile() }

        // This runs after the self check above and sets the final visibility. The button shows
        // only for a positive id that has a subscribe item and is not the signed-in user's own.
        if (sourceUserId > 0 && article.mSubscribeItem != null && sourceUserId != SpipeData.instance().userId) {
            ViewUtils.setVisibility(mHeadView.mFollowBtn, View.VISIBLE)
        } else {
            ViewUtils.setVisibility(mHeadView.mFollowBtn, View.GONE)
        }

        // The pop icon and its group show only in channel mode.
        ViewUtils.setVisibilityCompat(
            mHeadView.mPopIconView,
            if (isChannel) View.VISIBLE else View.GONE
        )
        ViewUtils.setVisibilityCompat(
            mHeadView.mPopIconViewGroup,
            if (isChannel) View.VISIBLE else View.GONE
        )
    }

    override fun bindStatistic(helper: EventParamHelper) {
        // Events are tagged with UserInfoHeadPresenter's name.
        this.statisticHelper = EventParamHelper(helper, UserInfoHeadPresenter::class.java.simpleName)
    }

    fun onFollowClick() {
        // The button's selected state stands for "already followed", so isFollow is the action the
        // user is asking for. A missing button counts as not followed.
        val isFollow = !(mHeadView.mFollowBtn?.isSelected ?: false)

        // The state recorded here is the one before the toggle.
        OpinionStatistics.recordFollow(mHeadView.mFollowBtn?.isSelected ?: false, isChannel, statisticHelper, article)

        // The toggle runs only when the login check reports success.
        SpipeData.instance().checkLoginWith(ActivityUtils.findActivity(mHeadView),
                if (isFollow) "follow" else "unfollow",
                statisticHelper, object : SpipeData.LoginCallback {
            override fun onResult(success: Boolean) {
                if (success) {
                    onSubscribeToggle()
                }
            }
        })
    }

    private fun onSubscribeToggle() {
        val article = article ?: return
        // A blocked user is unblocked instead of followed. A null sourceName is passed as an empty
        // string.
        if (mHeadView.isBlocked) {
            mHeadView.mBlockUserPresenter?.updateBlock(false, sourceName ?: "", sourceUserId)
            return
        }
        // This subscribes when mUserSubscription is 0 and unsubscribes otherwise. The callback
        // receives the article as it stands at this moment.
        mHeadView.beginToggle()
        SubscribeManager.getInstance().setSubscribed(
                article.mUserSubscription == 0,
                article.mSubscribeItem, SubscribeCallback(article, this))
    }

    override fun showPopIcon(view: View) {
        mHeadView.popIconPresenter.apply {
            // A user id of 0 never counts as a match, so isMine needs a nonzero signed-in id equal
            // to sourceUserId.
            val isMine = SpipeData.instance().userId.let { userIdInSpipe ->
                sourceUserId == userIdInSpipe && userIdInSpipe != 0L
            }
            show(view, isMine)
        }
    }

    fun openProfile() {
        // Without a subscribe item nothing opens. Because the item is present, each fallback below
        // applies only where that item's own field is null.
        if (null == this.article?.mSubscribeItem) return
        val sourceType = if (this.isChannel) "channel" else "detail"
        val position = if (this.isChannel) "opinion_feed_avatar" else "opinion_detail_avatar"
        val subscriptId = try {
            this.article?.mSubscribeItem?.id ?: this.article?.mAuthorId?.toLongOrNull() ?: -1L
        } catch (ex: java.lang.Exception) {
            Crashlytics.logException(ex)
            -1L
        }
        val authorAvatarUrl = this.article?.mSubscribeItem?.avatarUrl ?: this.article?.mAuthorAvatar?.mImageInfoUrl
        val authorName = this.article?.mSubscribeItem?.name ?: this.article?.mAuthorName

        val helper = EventParamHelper(statisticHelper, javaClass.simpleName)
        StatisticUtils.addItemInfo(helper, article)

        // The helper is built before this check, but the profile opens only with a non-negative
        // id, an avatar url and a name.
        if (subscriptId < 0 || authorAvatarUrl == null || authorName == null) return
        NativeProfileNavigator.getInstance().open(mContext, subscriptId,
                authorAvatarUrl, authorName, position, sourceType, helper)
    }


    override fun updateSubscription(subscribeId: Long, isSubscribed: Boolean) {
        article?.let {
            // An article with no subscribe item ignores the update, and updates for any other id
            // are skipped.
            val currentSubscribeId = it.mSubscribeItem?.id ?: return
            if (currentSubscribeId.equals(subscribeId)) {
                mHeadView.setFollowed(isSubscribed)
                it.mUserSubscription = if (isSubscribed) 1 else 0
            }
        }
    }

    /**
     * The callback holds two articles. onSubscribed reads presenter.article at callback time,
     * while onUnsubscribed uses the article that was captured when the request started.
     */
    class SubscribeCallback(private val article: Article, private val presenter: OpinionUserHeadPresenter) : SubscribeActions.FollowCallback {

        override fun onSubscribed(success: Boolean, subscribeId: Long, isSubscribed: Boolean) {
            presenter.article?.let {
                it.mUserSubscription = if (isSubscribed) 1 else 0
            }
            presenter.mHeadView.updateFollowed(isSubscribed)
            OpinionStatistics.recordFollow(isSubscribed, success, presenter.statisticHelper)
        }

        override fun onUnsubscribed() {
            // This restores the button from the stored subscription state, which was not changed,
            // and records the attempt as failed.
            presenter.mHeadView.updateFollowed(article.mUserSubscription == 1)
            OpinionStatistics.recordFollow(article.mUserSubscription == 1, false, presenter.statisticHelper)
        }
    }

}

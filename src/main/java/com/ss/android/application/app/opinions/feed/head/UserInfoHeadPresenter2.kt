/*
 * Fills an OpinionHeadView with an opinion article's author header and handles taps on it. The
 * header covers the publish time with an optional distance, the source name, the avatar, the
 * follow button and the pop icon. bind must run first, because it stores the article, channel
 * flag, author name and author id that the click handlers and callbacks read later. A follow tap
 * logs the click and checks login. It then either clears a block on the author or asks
 * SubscribeManager to flip the subscription, and ArticleSubscribeCallback writes the outcome back
 * to the article and button.
 */
package com.ss.android.application.app.opinions.feed.head

import android.content.Context
import android.view.View
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.crashlytics.android.Crashlytics
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.nativeprofile.NativeProfileGuard
import com.ss.android.application.app.nativeprofile.navigator.NativeProfileNavigator
import com.ss.android.application.app.opinions.feed.view.OpinionHeadView
import com.ss.android.application.app.opinions.presenter.OpinionPresenterUtils
import com.ss.android.application.article.article.Article
import com.ss.android.application.app.opinions.OpinionStatistics
import com.ss.android.application.article.subscribe.SubscribeManager
import com.ss.android.application.subscribe.SubscribeActions
import com.ss.android.article.master.R
import com.ss.android.buzz.ActivityUtils
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.framework.statistic.StatisticConfig
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.framework.statistic.params.StatisticUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.app.DateTimeFormat

class UserInfoHeadPresenter2(mHeadView: OpinionHeadView) : HeadPresenter {
    private val headView: OpinionHeadView = mHeadView

    private val context: Context = mHeadView.context

    private var isChannel = false

    private var authorName: String? = null

    /**
     * -1 means no author id could be resolved; bind sets this field.
     */
    private var authorId = -1L

    private var article: Article? = null

    private var statisticHelper: EventParamHelper? = null

    override fun bind(article: Article, isChannel: Boolean, isSelf: Boolean) {
        this.article = article
        this.isChannel = isChannel
        // The formatted publish time gets " · " plus the distance appended only when mDistance is
        // non-empty.
        var timeText = DateTimeFormat(context).formatTime(article.mPublishTime)
        if (!article.mDistance.isNullOrEmpty()) {
            timeText += " · " + article.mDistance
        }
        headView.mTime?.text = timeText
        var name: String? = null
        var avatarUrl: String? = null
        // With a subscribe item, both the avatar url and the name come from it. Without one, only
        // the name falls back to mAuthorName, so avatarUrl stays null and the branch below binds
        // mAuthorAvatar instead.
        article.mSubscribeItem?.run {
            avatarUrl = this.avatarUrl
            name = this.name
        } ?: run {
            name = article.mAuthorName
        }
        authorName = name
        headView.mSourceName?.let {
            OpinionPresenterUtils.CoverPresenter.bindSourceName(it, article)
            it.setOnClickListener { onAvatarClick() }
        }
        val placeholder = VectorDrawableCompat.create(context.resources, R.drawable.vector_pic_face, null)
        // Both branches set the vector face placeholder before loading the image.
        if (avatarUrl.isNullOrEmpty()) {
            headView.mSourceAvatar?.imageLoaderView?.setPlaceholder(placeholder)?.run {
                ImageBinder.bind(this, article.mAuthorAvatar)
            }
        } else {
            headView.mSourceAvatar?.imageLoaderView?.setPlaceholder(placeholder)?.run {
                loadFromUrl(avatarUrl)
            }
        }

        // The subscribe item id wins over the parsed mAuthorId. For example, with no item, "123"
        // gives 123, while "abc" gives null from toLongOrNull and so -1. A thrown exception is
        // logged and also ends at -1.
        authorId = try {
            article.mSubscribeItem?.id ?: article.mAuthorId?.toLongOrNull()
        } catch (ex: Exception) {
            Crashlytics.logException(ex)
            null
        } ?: -1

        if (isSelf) {
            ViewUtils.setVisibility(headView.mFollowBtn, View.GONE)
        } else {
            // Subscription state is taken from the locally cached subscribe items
            article.mUserSubscription = if (SubscribeManager.getInstance().getSubscribeItem(authorId) == null) {
                0
            } else {
                1
            }
            // mUserSubscription is written into the article here, and toggleSubscribe and
            // onSubscribeFailed later read it.
            val isSubscribed = article.mUserSubscription == 1
            // The button is hidden for the signed-in user's own id, and in channel feeds once
            // subscribed. Otherwise it shows only when a subscribe item exists, since
            // toggleSubscribe passes that item.
            if (authorId == SpipeData.getInstance().userId) {
                ViewUtils.setVisibility(headView.mFollowBtn, View.GONE)
            } else if (isChannel && isSubscribed) {
                ViewUtils.setVisibility(headView.mFollowBtn, View.GONE)
            } else {
                headView.setFollowSelected(isSubscribed)
                headView.mFollowBtn?.setOnClickListener { onFollowClick() }
                ViewUtils.setVisibility(headView.mFollowBtn, if (article.mSubscribeItem == null) View.GONE else View.VISIBLE)
            }
        }
        headView.mSourceAvatar?.setOnClickListener {
            onAvatarClick()
        }
        ViewUtils.updateVisibility(headView.mPopIconView, if (isChannel) View.VISIBLE else View.GONE)
    }

    override fun setStatisticHelper(helper: EventParamHelper) {
        // statisticHelper stays null until this is called, and the statistics calls then receive
        // null.
        statisticHelper = EventParamHelper(helper, UserInfoHeadPresenter2::class.java.simpleName)
    }

    override fun onPopIconClick(view: View) {
        // The second argument is true only when the signed-in user id is nonzero and equals
        // authorId.
        headView.popIconPresenter.showPopIcon(view, SpipeData.getInstance().userId == authorId && SpipeData.getInstance().userId != 0L)
    }

    fun onFollowClick() {
        // A selected button means the author is already followed, so the action is "unfollow".
        val action = if (headView.mFollowBtn?.isSelected == true) {
            "unfollow"
        } else {
            "follow"
        }
        OpinionStatistics.logFollowClick(headView.mFollowBtn?.isSelected == true, isChannel, statisticHelper, article)
        // toggleSubscribe runs only when the login check reports success.
        SpipeData.getInstance().checkLoginWith(ActivityUtils.getActivity(headView.context), action, statisticHelper, object : SpipeData.LoginCallback {
            override fun onResult(success: Boolean) {
                if (success) {
                    toggleSubscribe()
                }
            }
        })
    }

    private fun toggleSubscribe() {
        article?.run {
            // For a blocked author, a follow tap unblocks instead of subscribing, passing "" when
            // authorName is null.
            if (headView.isBlocked) {
                headView.mBlockUserPresenter?.updateBlockState(false, authorName ?: "", authorId)
            } else {
                headView.startLoading()
                // mUserSubscription == 0 requests a subscribe and 1 requests an unsubscribe. The
                // loading state starts before the request.
                SubscribeManager.getInstance().changeSubscription(mUserSubscription == 0,
                        mSubscribeItem, ArticleSubscribeCallback(this, this@UserInfoHeadPresenter2))
            }
        }
    }

    fun onAvatarClick() {
        // Nothing opens when the guard demands login or when StatisticConfig reports disabled.
        if (NativeProfileGuard.checkLoginRequired(ActivityUtils.getActivity(context))) {
            return
        }

        if (StatisticConfig.isDisabled()) {
            return
        }

        val eventName = if (isChannel) "channel" else "detail"
        val position = if (isChannel) "opinion_feed_avatar" else "opinion_detail_avatar"
        // The id is resolved as in bind, but from the current article, so a null article gives -1.
        val id = try {
            article?.run {
                mSubscribeItem?.id ?: mAuthorId?.toLongOrNull()
            }
        } catch (ex: Exception) {
            Crashlytics.logException(ex)
            null
        } ?: -1L
        // The avatar url falls back to mImageInfoUrl of mAuthorAvatar.
        val profileUrl = article?.run {
            mSubscribeItem?.avatarUrl ?: mAuthorAvatar?.mImageInfoUrl
        }
        val name = article?.run {
            mSubscribeItem?.name ?: mAuthorName
        }
        // This local helper shadows the field and wraps it, even when the field is null.
        val statisticHelper = EventParamHelper(statisticHelper, javaClass.simpleName)

        StatisticUtils.attachItemId(statisticHelper, article)

        // The profile opens only with a non-negative id and non-null url and name; an id of -1
        // does nothing.
        if (id >= 0 && (profileUrl != null) && (name != null)) {
            NativeProfileNavigator.getInstance().startProfile(context, id, profileUrl, name, position, eventName, statisticHelper)
        }
    }

    /**
     * Changes for any other subscribe id are ignored.
     */
    override fun onSubscriptionChanged(subscribeId: Long, subscribed: Boolean) {
        article?.mSubscribeItem?.run {
            if (id == subscribeId) {
                headView.setFollowSelected(subscribed)
                article?.mUserSubscription = if (subscribed) {
                    1
                } else {
                    0
                }
            }
        }
    }

    /**
     * onSubscribeResult writes to the presenter's current article, while onSubscribeFailed reads
     * the article captured here when the request was made.
     */
    class ArticleSubscribeCallback(private val article: Article,
                                   private val presenter: UserInfoHeadPresenter2) : SubscribeActions.FollowCallback {
        override fun onSubscribeResult(success: Boolean, subscribeId: Long, subscribed: Boolean) {
            presenter.article?.run {
                mUserSubscription = if (subscribed) {
                    1
                } else {
                    0
                }
            }
            presenter.headView.updateFollowSelected(subscribed)
            OpinionStatistics.logFollowResult(subscribed, success, presenter.statisticHelper)
        }

        override fun onSubscribeFailed() {
            // The button returns to the captured article's stored state, which toggleSubscribe
            // leaves unchanged before the request.
            presenter.headView.updateFollowSelected(article.mUserSubscription == 1)
            OpinionStatistics.logFollowResult(article.mUserSubscription == 1, false, presenter.statisticHelper)
        }
    }
}

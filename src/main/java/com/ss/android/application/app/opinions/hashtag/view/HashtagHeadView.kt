/*
 * Shows a hashtag's picture, name, followers count and follow button, and keeps its own copy of
 * the follow state and count. bindHashtag sets all of these from a bean. After that,
 * updateSubscribeState and updateSubscribeCount change the state and count in place. A tap on the
 * follow button hands the state as it stood before the tap to the callback, which must be set for
 * taps to do anything.
 */
package com.ss.android.application.app.opinions.hashtag.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.application.app.opinions.hashtag.model.HashtagBean
import com.ss.android.article.master.R
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.uilib.base.SSImageView

/**
 * The head of a hashtag page: the hashtag's picture, name and followers count, and its follow
 * button.
 */
class HashtagHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** Hears the follow button (isSubscribed: the state before the tap). */
    interface HeadClickCallback {
        fun onFollowClick(isSubscribed: Boolean)
    }

    private val imageView: SSImageView
    private val nameView: TextView
    private val followersView: TextView
    private val followButton: TextView
    private var callback: HeadClickCallback? = null
    private var subscribed = false
    private var followers = 0

    init {
        View.inflate(context, R.layout.hashtag_head_view, this)
        imageView = findViewById(R.id.hashtag_head_image)
        nameView = findViewById(R.id.hashtag_head_name)
        followersView = findViewById(R.id.hashtag_head_followers)
        followButton = findViewById(R.id.hashtag_head_follow)
        // The listener reads subscribed at tap time and never flips it, so the button changes only
        // when its owner calls updateSubscribeState.
        followButton.setOnClickListener { callback?.onFollowClick(subscribed) }
    }

    fun setHashtagHeadClickCallback(callback: HeadClickCallback) {
        this.callback = callback
    }

    fun bindHashtag(hashtag: HashtagBean, placeholderRes: Int) {
        ImageBinder.bind(imageView.placeholder(placeholderRes), hashtag.image)
        nameView.text = hashtag.name
        followers = hashtag.followers
        showFollowers()
        updateSubscribeState(hashtag.userSubscription == 1)
    }

    fun updateSubscribeState(isSubscribed: Boolean?) {
        // A null state counts as not followed.
        subscribed = isSubscribed == true
        followButton.isSelected = subscribed
        followButton.setText(if (subscribed) R.string.hashtag_following else R.string.hashtag_follow)
    }

    /** Adds delta (1 or -1) to the followers shown. */
    fun updateSubscribeCount(delta: Int) {
        // Clamped at zero: with 0 followers shown, a delta of -1 still shows 0.
        followers = maxOf(0, followers + delta)
        showFollowers()
    }

    private fun showFollowers() {
        followersView.text = resources.getString(R.string.hashtag_followers, followers)
    }
}

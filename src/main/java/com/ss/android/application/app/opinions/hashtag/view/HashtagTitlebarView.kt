/*
 * Shows a back button and a group with the hashtag's picture, name and follow button that can be
 * hidden. bindHashtag fills the group and the follow state from a bean, and updateSubscribeState
 * changes the state alone. setHashtagInfoVisible shows or hides the group without touching its
 * content. Taps on back and follow go to the callback; follow passes the state as it was before
 * the tap.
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
 * The title bar of a hashtag page: back, and, once the head has scrolled away, the hashtag's
 * picture, name and follow button.
 */
class HashtagTitlebarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface TitlebarClickCallback {
        fun onBackClick()

        fun onRetryClick()

        /** isSubscribed: the follow state before the tap. */
        fun onFollowClick(isSubscribed: Boolean)
    }

    private val infoGroup: View
    private val imageView: SSImageView
    private val nameView: TextView
    private val followButton: TextView
    private var callback: TitlebarClickCallback? = null
    private var subscribed = false

    init {
        View.inflate(context, R.layout.hashtag_titlebar_view, this)
        infoGroup = findViewById(R.id.hashtag_titlebar_info)
        imageView = findViewById(R.id.hashtag_titlebar_image)
        nameView = findViewById(R.id.hashtag_titlebar_name)
        followButton = findViewById(R.id.hashtag_titlebar_follow)
        findViewById<View>(R.id.hashtag_titlebar_back).setOnClickListener { callback?.onBackClick() }
        // A tap leaves subscribed as it is; it changes only through bindHashtag or
        // updateSubscribeState.
        followButton.setOnClickListener { callback?.onFollowClick(subscribed) }
    }

    fun setHashtagTitlebarClickCallback(callback: TitlebarClickCallback) {
        this.callback = callback
    }

    fun bindHashtag(hashtag: HashtagBean, placeholderRes: Int) {
        ImageBinder.bind(imageView.placeholder(placeholderRes), hashtag.image)
        nameView.text = hashtag.name
        updateSubscribeState(hashtag.userSubscription == 1)
    }

    fun updateSubscribeState(isSubscribed: Boolean?) {
        // A null state counts as not followed, and the button is selected only while followed.
        subscribed = isSubscribed == true
        followButton.isSelected = subscribed
        followButton.setText(if (subscribed) R.string.hashtag_following else R.string.hashtag_follow)
    }

    /** Shows the hashtag's info in the bar (the head scrolled away) or hides it. */
    fun setHashtagInfoVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the group's space in the bar, so the rest of the bar
        // does not shift when the info appears.
        infoGroup.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}

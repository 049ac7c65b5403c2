/*
 * Shows a post's author header: the display name, an "@" handle taken from the article's display
 * tag, and an avatar. The three child views are looked up once at construction. bind fills the
 * name, shows or hides the handle, and chooses the avatar source. It uses the subscribe item's URL
 * when one is present; otherwise it binds the article's author avatar through ImageBinder. Both
 * paths use a vector face placeholder and no fade.
 */
package com.ss.android.application.article.feed.view.twitter

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.ss.android.application.app.opinions.presenter.OpinionPresenterUtils
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.article.master.R
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

class TwitterFeedHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var mAvatarIcon: SSImageView
    private lateinit var mProfileName: SSTextView
    private lateinit var mDisplayTagProfileName: SSTextView

    private var article: Article? = null

    init {
        initViews()
    }

    private fun initViews() {
        View.inflate(context, R.layout.twitter_feed_head_view, this)
        mAvatarIcon = findViewById(R.id.twitter_profile_avatar)
        mProfileName = findViewById(R.id.twitter_profile_name)
        mDisplayTagProfileName = findViewById(R.id.twitter_at_profile_name)
    }

    @SuppressLint("SetTextI18n")
    fun bind(cellRef: CellRef?) {
        // A null cell or article returns before anything is set, and the stored article is not
        // changed either.
        if (cellRef == null) return
        val currentArticle = cellRef.article ?: return
        OpinionPresenterUtils.bindProfileName(mProfileName, currentArticle)
        val twitterId = currentArticle.displayTag?.profileName
        // A null, empty or whitespace-only handle hides the label. For example, "abc" is shown as
        // "@abc".
        if (twitterId.isNullOrBlank()) {
            ViewUtils.setVisibilityCompat(mDisplayTagProfileName, View.GONE)
        } else {
            mDisplayTagProfileName.text = "@$twitterId"
            ViewUtils.setVisibilityCompat(mDisplayTagProfileName, View.VISIBLE)
        }
        // The placeholder drawable is created from resources again on every bind.
        val drawablePlaceholder = VectorDrawableCompat.create(resources, R.drawable.vector_pic_face, null)
        val url = currentArticle.mSubscribeItem?.url
        // A non-empty subscribe URL takes priority. Only when it is null or empty is the author
        // avatar bound instead.
        if (url.isNullOrEmpty()) {
            ImageBinder.bindImage(
                mAvatarIcon.setNoFade().setPlaceholder(drawablePlaceholder),
                currentArticle.mAuthorAvatar
            )
        } else {
            mAvatarIcon.setNoFade().setPlaceholder(drawablePlaceholder).loadFromUrl(url)
        }
        // The article is only stored after every view has been updated.
        article = currentArticle
    }
}

/*
 * Shows a footer for a feed card with the partner's feed text, a channel label and the author's
 * avatar, and opens a browser activity when it is tapped. The click listener set in init reads the
 * lateinit cell, article and feed callback, so bind must run before any click; otherwise Kotlin
 * throws UninitializedPropertyAccessException. Each click prepares the activity with the cell,
 * opens it and then reports a click event built from the feed's event parameters.
 */
package com.ss.android.application.article.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.application.app.nativeprofile.navigator.NativeProfileNavigator
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.newdetail.abemaTV.AbemaBrowserActivity
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.article.master.R
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.framework.statistic.event.ClickEvents
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.StatisticUtils
import com.ss.android.uilib.base.CircularImageView
import com.ss.android.uilib.base.SSTextView

class FeedAbemaBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val feedText: SSTextView
    private val avatar: CircularImageView
    private val channelButton: SSTextView

    init {
        View.inflate(context, R.layout.feed_abema_bottom_layout, this)

        feedText = findViewById(R.id.abema_feed_text)
        avatar = findViewById(R.id.abema_avatar)
        channelButton = findViewById(R.id.abema_channel_btn)

        setOnClickListener {
            AbemaBrowserActivity.prepare(mCellRef)
            // The partner id falls back to an empty string when the article has no partner; the
            // media id and the fixed source label are passed by name.
            AbemaBrowserActivity.open(
                context,
                mListCtx.eventParamHelper,
                mArticle.pgcPartner?.id ?: "",
                mediaId = mArticle.mMediaId,
                source = "abema_profile"
            )

            reportClick()
        }
    }

    private lateinit var mCellRef: CellRef
    private lateinit var mArticle: Article
    private lateinit var mListCtx: ArticleFeedCallback

    fun bind(ref: CellRef, listCtx: ArticleFeedCallback) {
        mCellRef = ref
        mListCtx = listCtx
        mArticle = ref.article

        // Both texts come from the partner object; without a partner they are not set.
        if (mArticle.pgcPartner != null) {
            channelButton.setText(mArticle.pgcPartner.channelName)
            feedText.setText(mArticle.pgcPartner.feedText)
        }

        // The avatar view is given the face picture as its placeholder before the author's avatar
        // URL is bound.
        ImageBinder.bind(avatar.setPlaceholderRes(R.drawable.pic_face), mArticle.mAuthorAvatar)
    }

    private fun reportClick() {
        val event = ClickEvents.AbemaCardClick().apply {
            mClickBy = "abema_tv_card"
            mPosition = "channel"
            // The owner is "me" when the media id matches the current user and "other" in every
            // other case.
            mOwner = if (NativeProfileNavigator.isCurrentUser(mArticle.mMediaId)) "me" else "other"
            mToUserID = mArticle.mMediaId
        }

        // Item info is filled into the shared event param helper first, so the page and referer
        // params built from that helper afterwards come from the same state.
        StatisticUtils.fillItemInfo(mListCtx.eventParamHelper, mArticle)

        event.combineMapV3(StatisticUtils.buildPageParams(mListCtx.eventParamHelper, null))
        event.combineMapV3(StatisticUtils.buildRefererParams(mListCtx.eventParamHelper, null))

        EventReporter.report(event)
    }
}

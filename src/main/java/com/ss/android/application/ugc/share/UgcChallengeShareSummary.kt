/*
 * Builds the share summary for a UGC challenge. The superclass gets the article's id, title,
 * content and image plus a channel name from the share type. The body then adds share text, log
 * data and challenge-specific extras. The share handler for the type runs between these steps, so
 * it sees the text and log data but not the challenge extras.
 */
package com.ss.android.application.ugc.share

import android.content.Context
import android.os.Parcelable
import com.ss.android.application.article.share.ShareHelper
import com.ss.android.application.article.share.ShareProxyActivity
import com.ss.android.detailaction.PagePosition
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareArticle

class UgcChallengeShareSummary : IShareSummary, Parcelable {

    constructor(context: Context,
                article: ShareArticle,
                shareType: Int,
                sourceType: Int,
                pagePos: PagePosition,
                innerBean: UgcChallengeShareInfo,
                enabled: Boolean)
        : super(
            shareType,
            pagePos.categoryName,
            null,
            article.groupId,
            article.title,
            null,
            article.content,
            null,
            null,
            ShareProxyActivity.getChannelName(shareType),
            false,
            false,
            false,
            false,
            enabled,
            "",
            "",
            "",
            article.imageUrl,
            shareType != 7 && shareType != 3,
            false,
            "",
            "",
            sourceType,
            "",
            4,
            null,
            null,
            0L,
            0L,
            null,
            0,
            null
        ) {
        val text = ShareHelper.buildShareText(article.title, sourceName, article.shareUrl, article.itemId.toString())
        logExtra = article.logExtra
        shareText = text
        // Runs after shareText and logExtra are set and before the extras, so the extras written
        // below replace any same keys the handler puts in.
        ShareProxyActivity.getShareHandler(shareType).fillSummary(context, article, this)
        extras["share_ugc_challenge_img_url"] = innerBean.imageUrl
        extras["share_ugc_challenge_title"] = innerBean.title
        // A missing singer is stored as an empty string rather than null.
        extras["share_ugc_challenge_singer"] = innerBean.singer.orEmpty()
        extras["share_ugc_challenge_posts"] = innerBean.posts
        extras["share_ugc_challenge_type"] = innerBean.type
    }
}

/*
 * Base for share builders: it holds the inputs of one share session and turns them into
 * ShareStrategy objects. At construction it derives article values from the event helper and share
 * prefs, and builds a tracking URL for the article. That URL is wrapped as a page link and an app
 * link, which buildShareRequest packs with the configured text template. createStrategy passes
 * that request, the event map, the listeners and the action's platform to a TextShareStrategy.
 * createCancelStrategy produces a cancel-type strategy that shares the same event map and
 * listeners. Subclasses override buildStrategy to choose other strategies.
 */
package com.ss.android.application.article.share.refactor.article.builder

import android.content.Context
import com.ss.android.application.article.share.base.SharePrefModel
import com.ss.android.application.article.share.core.ShareContent
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.toSharePlatform
import com.ss.android.application.article.share.refactor.ShareUrlBuilder
import com.ss.android.application.article.share.refactor.article.ShareArticle
import com.ss.android.application.article.share.refactor.article.ShareType
import com.ss.android.application.article.share.refactor.article.apk.ShareState
import com.ss.android.application.article.share.refactor.sharepayload.ApkInjectAttachment
import com.ss.android.application.article.share.refactor.sharepayload.ShareTextBuffer
import com.ss.android.application.article.share.refactor.sharepayload.TextShareContent
import com.ss.android.application.article.share.refactor.strategy.CancelOrFailShareStrategy
import com.ss.android.application.article.share.refactor.strategy.ShareStrategy
import com.ss.android.application.article.share.refactor.strategy.TextShareStrategy
import com.ss.android.application.social.impl.SocialShareInfo
import com.ss.android.buzz.BuzzSpModel
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.i18n.share.service.ShareCallback

abstract class ShareBuilder(
    val articleShareWrapper: ShareArticle,
    protected val context: Context,
    val shareAction: BuzzShareAction,
    private val eventParamHelper: EventParamHelper,
    val eventMap: MutableMap<String, Any>,
    val listeners: List<ShareCallback>?,
    val directShare: Boolean,
    val shareState: ShareState?,
    val shareResultFactory: ApkInjectAttachment?,
    val shareChannel: ShareTextBuffer?
) {

    protected val buzzArticle = articleShareWrapper.article
    protected val detailType = eventParamHelper.getString("detail_type")
    /**
     * Null when pic_ind is absent. A value that is not numeric makes String.toInt throw
     * NumberFormatException during construction.
     */
    protected val picIndex = eventParamHelper.getString("pic_ind")
        ?.let(String::toInt)
    /**
     * Falls back to an empty string when the guide pref or its logo name is null or empty.
     */
    protected val logoName = with(SharePrefModel.getInstance().mShareDirectGuide.value?.share_video_direct_logo_name) {
        if (isNullOrEmpty()) "" else this
    }
    val shareType: ShareType = ShareType.ARTICLE

    /**
     * The URL is the article URL with tracking params added: the action's destination, impr_id (""
     * when missing) and the group id as a string. Although it is lazy, shareLink and appLink read
     * it during construction, so it is computed then.
     */
    val shareUrl: String by lazy {
        ShareUrlBuilder.appendTrackingParams(
            buzzArticle.articleUrl,
            shareAction.getDestination(),
            eventParamHelper.getString("impr_id") ?: "",
            buzzArticle.groupId.toString()
        )
    }

    private val shareLink = shareUrl.let { url ->
        ShareContent(pageUrl = url)
    }

    private val appLink = shareUrl.let { url ->
        SocialShareInfo(url, enableShareAppLink = BuzzSpModel.enableShareAppLink.value, needSignin = false)
    }

    /**
     * Builds a new request on each call. The text template is read from prefs at call time, so a
     * config change shows up in later requests.
     */
    fun buildShareRequest(): TextShareContent = TextShareContent(
        content = BuzzSpModel.shareTextTemplateConfig.value.articleShareTextTemplate,
        shareContent = shareLink,
        signInHintDialog = appLink
    )


    /**
     * caseBy defaults to "default". The builder itself is passed as shareContext, and the eventMap
     * reference is handed over, so the strategy and the builder share one map.
     */
    protected fun createStrategy(caseBy: String = "default"): ShareStrategy =
        TextShareStrategy(
            request = buildShareRequest(),
            eventParamsMap = eventMap,
            shareContext = this,
            context = this.context,
            sharePlatform = shareAction.toSharePlatform(),
            listeners = this.listeners,
            caseBy = caseBy
        )

    /**
     * The strategy of this builder's kind of article; the base shares the text.
     */
    open suspend fun buildStrategy(): ShareStrategy = createStrategy()

    /**
     * The reason exception travels into the cancel strategy. Because the same mutable eventMap is
     * passed, any entries already added to it are included.
     */
    fun createCancelStrategy(reason: Exception): ShareStrategy = CancelOrFailShareStrategy(
        eventParamsMap = eventMap,
        exception = reason,
        type = CancelOrFailShareStrategy.Type.CANCEL,
        shareContext = this,
        context = this.context,
        listeners = this.listeners
    )
}

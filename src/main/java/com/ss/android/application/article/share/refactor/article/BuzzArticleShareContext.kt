/*
 * Chooses and builds the share strategy for one article on one share action. Construction
 * registers callbacks, fills a shared event-parameter map from the page position, platform, media
 * extra params and defaults, and for WHATSAPP prepares a ShareState and an optional APK
 * attachment. getShareStrategy then picks a builder by article kind, passing it that prepared
 * state, or falls back to a plain-text strategy. Property initializers and the init block run in
 * textual order, so shareUrl, shareInfo and socialShareInfo already exist when init runs.
 */
package com.ss.android.application.article.share.refactor.article

import android.content.Context
import com.ss.android.application.article.share.core.ShareContent
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.toSharePlatform
import com.ss.android.application.article.share.refactor.ShareUrlBuilder
import com.ss.android.application.article.share.refactor.event.ShareEventDefaults
import com.ss.android.application.article.share.refactor.article.apk.ShareEventReporter
import com.ss.android.application.article.share.refactor.article.apk.ShareState
import com.ss.android.application.article.share.refactor.article.apk.ShareStateFactory
import com.ss.android.application.article.share.refactor.article.builder.ArticleShareBuilder
import com.ss.android.application.article.share.refactor.article.builder.GalleryGifShareStrategyBuilder
import com.ss.android.application.article.share.refactor.article.builder.GalleryShareStrategyBuilder
import com.ss.android.application.article.share.refactor.article.builder.GalleryShareStrategyBuilder2
import com.ss.android.application.article.share.refactor.article.builder.VideoShareStrategyBuilder
import com.ss.android.application.article.share.refactor.sharepayload.ApkInjectAttachment
import com.ss.android.application.article.share.refactor.sharepayload.ShareContext
import com.ss.android.application.article.share.refactor.sharepayload.ShareTextBuffer
import com.ss.android.application.article.share.refactor.sharepayload.TextShareContent
import com.ss.android.application.article.share.refactor.strategy.CancelOrFailShareStrategy
import com.ss.android.application.article.share.refactor.strategy.ShareStrategy
import com.ss.android.application.article.share.refactor.strategy.TextShareStrategy
import com.ss.android.application.social.impl.SocialShareInfo
import com.ss.android.buzz.BuzzSpModel
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.utils.ParamsParser
import com.ss.i18n.share.service.ShareCallback

class BuzzArticleShareContext(
        private val context: Context,
        private val articleWrapper: ShareArticle,
        val shareRequest: ShareContext,
        val shareAction: BuzzShareAction,
        private val shareService: ShareCallback?,
        private val shareConfig: ShareTextBuffer?
) {

    val buzzItem = articleWrapper.article

    /**
     * Assigned only in init and only for BuzzShareAction.WHATSAPP; it stays null for every other
     * action.
     */
    var shareData: ShareState? = null
        private set

    /**
     * Non-null only when the action is WHATSAPP, the ShareState reports apkEnabled, and its
     * shareModel is non-null.
     */
    private var shareParams: ApkInjectAttachment? = null

    /**
     * Builders receive this value when getShareStrategy is called, so they see what init set:
     * directShareEnabled for WHATSAPP, false otherwise.
     */
    private var canShare: Boolean = false

    /**
     * One map instance is passed to every builder and strategy, so all of them get the position,
     * platform, media and default entries filled in init.
     */
    private val eventParams = mutableMapOf<String, Any>()

    /**
     * Although lazy, this is evaluated during construction because shareInfo below reads it. A
     * missing impr_id becomes an empty string, and groupId is passed as its string form.
     */
    val shareUrl: String by lazy {
        ShareUrlBuilder
                .appendTrackingParams(
                        buzzItem.articleUrl,
                        shareAction.destination,
                        shareRequest.eventParamHelper.getString("impr_id") ?: "",
                        "${buzzItem.groupId}"
                )
    }
    private val shareInfo = ShareContent(shareUrl)
    private val socialShareInfo = SocialShareInfo(shareUrl,BuzzSpModel.enableShareAppLink.value, false)

    private val shareType = ShareType.ARTICLE

    /**
     * Ends up ordered as the caller's callback if given, then ShareListener, then
     * ShareEventReporter only when the WHATSAPP APK attachment was created.
     */
    private var strategies: MutableList<ShareCallback> = ArrayList()

    suspend fun getShareStrategy() = getShareStrategyByAction()

    private suspend fun getShareStrategyByAction(): ShareStrategy {
        // WHATSAPP and WHATSAPP_STATUS build content strategies, WHATSAPP_CONTACT always gets the
        // text fallback, and any other action yields a FAIL strategy.
        return when (shareAction) {
            BuzzShareAction.WHATSAPP_STATUS, BuzzShareAction.WHATSAPP -> getContentShareStrategy()
            BuzzShareAction.WHATSAPP_CONTACT -> createFallbackStrategy("default")
            else -> {
                // The reported exception and the one given to the FAIL strategy are separate
                // instances with the same message.
                ErrorReporter.report(Exception("un handle action type"))
                CancelOrFailShareStrategy(
                        eventParams, Exception("un handle action type"), CancelOrFailShareStrategy.Type.FAIL, this, context)
            }
        }
    }

    private suspend fun getContentShareStrategy(): ShareStrategy {
        return try {
            // The kind checks run in this order and the first one that holds wins. An article
            // matching none of them gets the text fallback with reason un_handle_article_class.
            when {
                articleWrapper.isGallery() -> GalleryShareStrategyBuilder(articleWrapper, context, shareAction, shareRequest.pagePosition,
                        shareRequest.eventParamHelper, eventParams, strategies, canShare, shareData, shareParams, shareConfig).buildStrategy()
                articleWrapper.isGalleryGif() -> GalleryGifShareStrategyBuilder(articleWrapper, context, shareAction, shareRequest.pagePosition,
                        shareRequest.eventParamHelper, eventParams, strategies, canShare, shareData, shareParams, shareConfig).buildStrategy()
                articleWrapper.isSlide() -> GalleryShareStrategyBuilder2(articleWrapper, context, shareAction, shareRequest.pagePosition,
                        shareRequest.eventParamHelper, eventParams, strategies, canShare, shareData, shareParams, shareConfig).buildStrategy()
                articleWrapper.isVideo() -> VideoShareStrategyBuilder(articleWrapper, context, shareAction, shareRequest.pagePosition,
                        shareRequest.eventParamHelper, eventParams, strategies, canShare, shareData, shareParams, shareConfig).buildStrategy()
                articleWrapper.isCanvas() -> ArticleShareBuilder(articleWrapper, context, shareAction, shareRequest.pagePosition,
                        shareRequest.eventParamHelper, eventParams, strategies, canShare, shareData, shareParams, shareConfig).buildStrategy()
                else -> createFallbackStrategy("un_handle_article_class")
            }
        } catch (e: Exception) {
            // Any exception a builder throws is reported and turned into the text fallback, with
            // the exception's toString appended to the reason.
            ErrorReporter.report(e)
            createFallbackStrategy("gen_strategy_exception:$e")
        }
    }

    /**
     * A null or empty url is replaced by the configured article share text template. For example,
     * createShareParams() and createShareParams("") both use the template, while a non-empty url
     * is used as the text itself.
     */
    private fun createShareParams(url: String? = null): TextShareContent {
        return TextShareContent(if (url == null || url.isEmpty())
            BuzzSpModel.shareTextTemplateConfig.get().articleShareTextTemplate
        else url, shareInfo, socialShareInfo)
    }

    /**
     * The fallback always calls createShareParams with no url, so its text is always the
     * configured template.
     */
    private fun createFallbackStrategy(reason: String): ShareStrategy {
        return TextShareStrategy(
                createShareParams(),
                eventParams,
                this,
                context,
                shareAction.toSharePlatform(),
                strategies,
                reason,
                shareConfig
        )
    }

    init {
        run {
            // The caller's callback is added before ShareListener, so it comes first in the list.
            if (shareService != null) strategies.add(shareService)
            strategies.add(ShareListener(this))
        }
        run {
            eventParams["position"] = shareRequest.pagePosition.toStats()
            eventParams["platform"] = shareAction.platformName

            // Media fields are copied only when extraParams exists and parses to a non-null map.
            // Each of the three keys is copied only if present.
            buzzItem.mediaInfo?.extraParams?.let { source ->
                ParamsParser.parse(source)?.also { parseMap ->
                    parseMap["media_type"]?.let { eventParams["media_type"] = it }
                    parseMap["media_category_1"]?.let { eventParams["media_category_1"] = it }
                    parseMap["media_category_2"]?.let { eventParams["media_category_2"] = it }
                }
            }

            ShareEventDefaults.addDefaultParams(shareRequest.eventParamHelper, eventParams)
        }
        run {
            if (shareAction == BuzzShareAction.WHATSAPP) {
                // The page position's value is passed to the factory as a string.
                shareData = ShareStateFactory.create(context, shareRequest.pagePosition.value.toString(), shareRequest.eventParamHelper)
                shareData?.run {
                    // Both conditions are needed for the APK attachment. Its text comes from
                    // shareData's share URL, falling back to the template when that URL is null or
                    // empty.
                    if (apkEnabled && shareModel != null) {
                        shareParams = ApkInjectAttachment(shareModel,
                                canShareLink(), createShareParams(shareData?.getShareUrl()))
                        // The reporter is registered only together with the attachment, so it is
                        // added only when the APK payload is used.
                        strategies.add(ShareEventReporter(this@BuzzArticleShareContext))
                    }

                    // This is set whenever shareData is non-null, whether or not the APK
                    // attachment was created.
                    canShare = directShareEnabled
                }
            }
        }
    }

    companion object { }
}

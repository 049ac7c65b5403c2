/*
 * Supplies a gif share model to BaseShareStrategy's grant path, or falls back to a text model when
 * the gif transform yields nothing. Storage permission is declared as required, so the base class
 * requests it before share() runs. Both transforms receive the shared eventMap.
 */
package com.ss.android.application.article.share.refactor.strategy

import android.content.Context
import com.ss.android.application.article.share.refactor.ShareStrategyException
import com.ss.android.application.article.share.refactor.sharepayload.ApkInjectAttachment
import com.ss.android.application.article.share.refactor.sharepayload.GifShareContent
import com.ss.android.application.article.share.refactor.sharepayload.ShareTextBuffer
import com.ss.android.application.article.share.refactor.sharepayload.TextShareContent
import com.ss.android.application.article.share.refactor.transformer.GifShareTransformer
import com.ss.android.application.article.share.refactor.transformer.transformText
import com.ss.android.application.social.impl.GifShareException
import com.ss.i18n.share.service.ShareCallback
import com.ss.i18n.share.service.ShareContentType
import com.ss.i18n.share.service.SharePlatform

/**
 * gif 分享；取不到 gif 时降级为文案分享。
 *
 * 本策略依赖于 GifShareTransformer
 */
class GifShareStrategy constructor(
    private val gifShareInfo: GifShareContent,
    private val downgradeInfo: TextShareContent?,
    sharePrivately: Boolean,
    eventMap: Map<String, Any>,
    shareContext: Any,
    context: Context,
    platform: SharePlatform,
    callback: List<ShareCallback>?,
    shareInfo: ApkInjectAttachment?,
    causeInfo: ShareTextBuffer?
) : BaseShareStrategy(sharePrivately, eventMap, shareContext, context, platform, callback, shareInfo, causeInfo) {

    /**
     * Reported as the channel and strategy name in the base class's trace and share event.
     */
    override val strategyName: String
        get() = "gif_share_strategy"

    /**
     * Gif share require storage permission.
     */
    override val requiresStoragePermission: Boolean
        get() = true

    @Throws(GifShareException::class)
    override suspend fun share(): ShareModelBuilder? {
        // A new transformer is built on every call and is given the shared eventMap.
        val gifUriTransform = GifShareTransformer(eventMap).transform(context, gifShareInfo)
        return if (gifUriTransform != null) {
            ShareModelBuilder().apply {
                // A null title becomes empty text. The gif uri is the only media entry, which lets
                // the base class's WhatsApp apk step apply.
                text = gifUriTransform.title ?: ""
                mediaUris.add(gifUriTransform.uri)
                contentType = ShareContentType.GIF
            }
        } else {
            // Both a missing downgradeInfo and a null text transform throw the same
            // ShareStrategyException, so no builder is returned on either path.
            downgradeInfo?.let {
                val textModel = it.transformText(context, eventMap, "downgrade")
                return if (textModel != null) {
                    ShareModelBuilder().apply {
                        text = textModel.text
                        // No media uris are added, so the base class skips the apk attachment for
                        // this fallback.
                        contentType = ShareContentType.TEXT
                    }
                } else {
                    throw ShareStrategyException("downGrade text share fail")
                }
            } ?: throw ShareStrategyException("downGrade text share fail")
        }
    }

}

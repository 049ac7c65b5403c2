/*
 * Builds the share content for an image, and falls back to a text share when the image cannot be
 * produced. share() first runs ImageShareTransformer on imageShareInfo. If that gives null, it
 * turns downgradeInfo into text with the "downgrade" tag. If both steps fail, it throws
 * ShareStrategyException. The other constructor arguments go unchanged to BaseShareStrategy.
 */
package com.ss.android.application.article.share.refactor.strategy

import android.content.Context
import com.ss.android.application.article.share.refactor.ShareStrategyException
import com.ss.android.application.article.share.refactor.sharepayload.ApkInjectAttachment
import com.ss.android.application.article.share.refactor.sharepayload.ShareTextBuffer
import com.ss.android.application.article.share.refactor.sharepayload.TextShareContent
import com.ss.android.application.article.share.refactor.sharepayload.WatermarkShareContent
import com.ss.android.application.article.share.refactor.transformer.ImageShareTransformer
import com.ss.android.application.article.share.refactor.transformer.transformText
import com.ss.i18n.share.service.ShareCallback
import com.ss.i18n.share.service.ShareContentType
import com.ss.i18n.share.service.SharePlatform

internal class ImageShareStrategy(
    private val imageShareInfo: WatermarkShareContent,
    private val downgradeInfo: TextShareContent?,
    sharePrivately: Boolean,
    eventMap: Map<String, Any>,
    shareContext: Any,
    context: Context,
    platform: SharePlatform,
    shareCallbackList: List<ShareCallback>?,
    apkInjectAttachment: ApkInjectAttachment?,
    shareTextBuffer: ShareTextBuffer?
) : BaseShareStrategy(
    sharePrivately, eventMap, shareContext, context, platform, shareCallbackList, apkInjectAttachment, shareTextBuffer
) {
    override val strategyName: String
        get() = "image_share_strategy"

    /**
     * This is true on every call, even when share() ends up falling back to a text share.
     */
    override val requiresStoragePermission: Boolean
        get() = true

    override suspend fun share(): ShareModelBuilder {
        val imageTransformer = ImageShareTransformer(eventMap)
        // A null result means the image step failed, which starts the text fallback below.
        val imageShareContent = imageTransformer.transform(context, imageShareInfo)

        if (imageShareContent != null) {
            return ShareModelBuilder().apply {
                // A missing title becomes an empty string, so text is never null.
                text = imageShareContent.title ?: ""
                mediaUris.add(imageShareContent.uri)
                contentType = ShareContentType.IMAGE
            }
        }

        if (downgradeInfo != null) {
            val textShareContent = downgradeInfo.transformText(context, eventMap, "downgrade")
            if (textShareContent != null) {
                return ShareModelBuilder().apply {
                    text = textShareContent.text
                    contentType = ShareContentType.TEXT
                }
            }
        }

        // This is reached when the image step gives null and downgradeInfo is either null or its
        // text transform also gives null.
        throw ShareStrategyException("downGrade text share fail")
    }
}

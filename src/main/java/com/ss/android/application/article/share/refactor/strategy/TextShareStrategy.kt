/*
 * Shares plain text only. share() turns the request into text content and wraps it in a TEXT
 * builder, or throws ShareStrategyException when the transform returns null. It always passes true
 * as sharePrivately to BaseShareStrategy and forwards caseBy as causeBy. The strategy reports that
 * no storage permission is needed.
 */
package com.ss.android.application.article.share.refactor.strategy

import android.content.Context
import com.ss.android.application.article.share.refactor.ShareStrategyException
import com.ss.android.application.article.share.refactor.sharepayload.ShareTextBuffer
import com.ss.android.application.article.share.refactor.sharepayload.TextShareContent
import com.ss.android.application.article.share.refactor.transformer.transformText
import com.ss.i18n.share.service.ShareCallback
import com.ss.i18n.share.service.ShareContentType
import com.ss.i18n.share.service.SharePlatform

/**
 * 文本分享策略
 */
internal class TextShareStrategy(
    private val request: TextShareContent,
    eventParamsMap: Map<String, Any>,
    shareContext: Any,
    context: Context,
    sharePlatform: SharePlatform,
    listeners: List<ShareCallback>? = null,
    caseBy: String,
    shareTextBuffer: ShareTextBuffer? = null
) : BaseShareStrategy(
    true, eventParamsMap, shareContext, context, sharePlatform, listeners,
    shareTextBuffer = shareTextBuffer, causeBy = caseBy
) {

    override val strategyName: String
        get() = "text_share_strategy"

    override val requiresStoragePermission: Boolean
        get() = false


    /**
     * There is no fallback here, so a null result from transformText is the only failure and it
     * ends in the exception.
     */
    override suspend fun share(): ShareModelBuilder {
        val textShareContent = request.transformText(context, eventMap)
        return textShareContent?.let {
            ShareModelBuilder().apply {
                text = it.text
                contentType = ShareContentType.TEXT
            }
        } ?: throw ShareStrategyException("share text fail")
    }

}

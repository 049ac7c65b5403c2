/*
 * Shares a video, stepping down to an image and then to text whenever a transform gives nothing.
 * share() tries transformVideo first. If that is null, it transforms imageShareInfo with the
 * "music_fail" tag. If that is also null, it transforms downgradeTextInfo with the "downgrade"
 * tag. Each success returns a builder with the matching content type. When all three fail,
 * ShareStrategyException is thrown.
 */
package com.ss.android.application.article.share.refactor.strategy

import android.content.Context
import com.ss.android.application.article.share.refactor.ShareStrategyException
import com.ss.android.application.article.share.refactor.sharepayload.ApkInjectAttachment
import com.ss.android.application.article.share.refactor.sharepayload.ShareTextBuffer
import com.ss.android.application.article.share.refactor.sharepayload.TextShareContent
import com.ss.android.application.article.share.refactor.sharepayload.VideoShareContent
import com.ss.android.application.article.share.refactor.sharepayload.WatermarkShareContent
import com.ss.android.application.article.share.refactor.transformer.transformImage
import com.ss.android.application.article.share.refactor.transformer.transformText
import com.ss.android.application.article.share.refactor.transformer.transformVideo
import com.ss.i18n.share.service.ShareCallback
import com.ss.i18n.share.service.ShareContentType
import com.ss.i18n.share.service.SharePlatform

/**
 * 视频分享策略：视频转换失败时降级为图片分享（music_fail），
 * 再失败则降级为文案分享
 */
internal class VideoShareStrategy(
    private val videoShareInfo: VideoShareContent,
    private val imageShareInfo: WatermarkShareContent?,
    private val downgradeTextInfo: TextShareContent?,
    sharePrivately: Boolean,
    eventMap: Map<String, Any>,
    shareContext: Any,
    context: Context,
    platform: SharePlatform,
    shareCallbackList: List<ShareCallback>? = null,
    apkInjectAttachment: ApkInjectAttachment? = null,
    causeBy: String,
    shareTextBuffer: ShareTextBuffer? = null
) : BaseShareStrategy(
    sharePrivately, eventMap, shareContext, context, platform, shareCallbackList, apkInjectAttachment, shareTextBuffer, causeBy
) {
    override val strategyName: String
        get() = "video_downgrade_to_image_share_strategy"

    /**
     * This is true whichever step succeeds, including the text-only fallback.
     */
    override val requiresStoragePermission: Boolean
        get() = true

    override suspend fun share(): ShareModelBuilder {
        val videoShareContent =
            videoShareInfo.transformVideo(context, eventMap)
        // A failed transform gives null from ?.let, and the ?: run then moves on to the next
        // fallback.
        return videoShareContent?.let {
            ShareModelBuilder().apply {
                // A null title is replaced by an empty string, here and in the image step.
                text = it.title ?: ""
                mediaUris.add(it.uri)
                contentType = ShareContentType.VIDEO
            }
        } ?: run {
            // A null imageShareInfo goes straight to the text step, the same as a failed image
            // transform.
            val imageShareContent = imageShareInfo?.transformImage(
                context, eventMap, "music_fail"
            )
            imageShareContent?.let {
                ShareModelBuilder().apply {
                    text = it.title ?: ""
                    contentType = ShareContentType.IMAGE
                    mediaUris.add(it.uri)
                }
            } ?: run {
                // A null downgradeTextInfo and a null transform result both lead to the exception
                // below.
                val textShareContent = downgradeTextInfo?.transformText(
                    context, eventMap, "downgrade"
                )
                textShareContent?.let {
                    ShareModelBuilder().apply {
                        // No media URI is added, so buildShareModel keeps the type as TEXT.
                        text = it.text
                        contentType = ShareContentType.TEXT
                    }
                } ?: throw ShareStrategyException("share downGrade text fail")
            }
        }
    }

}

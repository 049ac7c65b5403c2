/*
 * Turns a video share request into a document URI plus share text, but only for an Activity
 * context. The share text is packed asynchronously while the video is exported. The text is
 * awaited only when the export yields a URI. It is cancelled when the export returns null or
 * throws DowngradeShareImageException, and in both cases the method returns null.
 */
package com.ss.android.application.article.share.refactor.transformer

import android.app.Activity
import android.content.Context
import com.ss.android.application.article.share.refactor.sharepayload.DocumentUriContent
import com.ss.android.application.article.share.refactor.sharepayload.VideoShareContent
import com.ss.android.application.social.impl.DowngradeShareImageException
import com.ss.android.application.social.impl.ShareImageExporter
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.share.ShareException

/**
 * Exports the shared video. If exporting it raises [DowngradeShareImageException],
 * no video content is produced and null is returned.
 */
class VideoShareTransformer(eventMap: MutableMap<String, Any>, causeBy: String) :
    BaseShareTransformer<VideoShareContent, DocumentUriContent>(eventMap, causeBy) {
    override val transformerId = "video_share_transformer"

    @Throws(ShareException::class)
    override suspend fun transform(
        context: Context,
        content: VideoShareContent
    ): DocumentUriContent? {
        // The base transform runs first, so it is called even for contexts that end up returning
        // null below.
        super.transform(context, content)

        // A non-Activity context returns null before any text packing or export is started.
        if (context !is Activity) {
            return null
        }

        val deferredText = packShareTextAsync(context, content.payload)
        return try {
            val documentUri = ShareImageExporter.exportVideo(
                context,
                content.videoRequestInfo,
                EventParamHelper(VideoShareTransformer::class.toString())
            )
            if (documentUri != null) {
                DocumentUriContent(documentUri, deferredText.await())
            } else {
                // No URI means there is nothing to share, so the pending text job is stopped
                // rather than left running.
                deferredText.cancel()
                null
            }
        } catch (e: DowngradeShareImageException) {
            deferredText.cancel()
            null
        }
    }
}

/*
 * Converts a GIF payload into a media URI paired with share text. If the context does not resolve
 * to an activity, it returns null before any text or download work starts, though the base logging
 * has already run. Otherwise it records the GIF URI in the shared event map, starts packing the
 * text, calls the downloader, and waits for the text last.
 */
package com.ss.android.application.article.share.refactor.transformer

import android.content.Context
import com.ss.android.application.article.share.refactor.sharepayload.GifShareContent
import com.ss.android.application.article.share.refactor.sharepayload.MediaUriContent
import com.ss.android.application.social.impl.GifShareDownloader
import com.ss.android.application.social.impl.GifShareException
import com.ss.android.buzz.ActivityUtils
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * Gif 的转换
 *
 * * 下载 gif 到本地
 * * 处理分享文案及其链接
 */
class GifShareTransformer(eventMap: MutableMap<String, Any>, causeBy: String = "default") : BaseShareTransformer<GifShareContent, MediaUriContent>(eventMap, causeBy) {

  override val transformerId = "gif_share_transformer"

  @Throws(GifShareException::class)
  override suspend fun transform(context: Context, input: GifShareContent): MediaUriContent? {
    super.transform(context, input)

    // The downloader needs an activity, not just a context.
    val activity = ActivityUtils.getActivity(context) ?: return null

    eventMap["share_download_gif_url"] = input.gifUri
    // The text job is started before the download call, so its link generation runs alongside the
    // download.
    val textDefer = packShareTextAsync(context, input.payload)
    val mediaUri = GifShareDownloader.downloadShareGifAsync(activity, input.gifUri, EventParamHelper(GifShareTransformer::class.toString()))

    val music = MediaUriContent(mediaUri, textDefer.await())
    return music
  }
}

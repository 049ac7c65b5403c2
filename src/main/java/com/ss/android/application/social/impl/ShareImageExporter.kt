/*
 * Runs on the thread pool because the play-info request and the download both block. It reads
 * data.video_list.video_1.main_url from the reply, copies the bytes into
 * cacheDir/share/<videoId>.mp4 and returns the file's content uri. Every failure leaves as
 * DowngradeShareImageException, so callers need to catch only that one type.
 */
package com.ss.android.application.social.impl

import android.app.Activity
import android.net.Uri
import com.ss.android.application.article.share.core.VideoDownloadInfo
import com.ss.android.framework.config.ApiConstants
import com.ss.android.framework.retrofit.RetrofitClient
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.network.NetworkClient
import com.ss.android.network.threadpool.ThreadPool
import com.ss.android.utils.file.AppFileProvider
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject
import java.io.File

/**
 * Exports a video for sharing: asks the video API for the video's play url, saves the video into
 * the share cache and gives its content uri. When it can't, it throws
 * [DowngradeShareImageException] and the share goes on without the video.
 */
object ShareImageExporter {
    suspend fun exportVideo(activity: Activity, info: VideoDownloadInfo, helper: EventParamHelper): Uri? =
        withContext(ThreadPool.dispatcher()) {
            // Added before any request, so the event carries the video id even when the export
            // then fails.
            helper.addParam("video_id", info.videoId)
            try {
                val playInfo = RetrofitClient.getInstance().get(
                    ApiConstants.toAbsoluteUrl("/video/openapi/v1/?action=GetVideoPlayInfo&nobase64=true&video_id=" + info.videoId))
                val playUrl = JSONObject(playInfo).optJSONObject("data")?.optJSONObject("video_list")
                    ?.optJSONObject("video_1")?.optString("main_url")
                // optString gives an empty string for a missing main_url, and a missing object
                // earlier in the chain gives null, so both cases land here.
                if (playUrl.isNullOrEmpty()) {
                    throw DowngradeShareImageException("no play url for video ${info.videoId}")
                }
                // Named by video id, so a second export of the same video writes over the earlier
                // file.
                val file = File(File(activity.cacheDir, "share").apply { mkdirs() }, "${info.videoId}.mp4")
                NetworkClient.getInstance().okHttpClient.newCall(Request.Builder().url(playUrl).build()).execute().use { response ->
                    val body = response.body()
                    if (!response.isSuccessful || body == null) {
                        throw DowngradeShareImageException("video ${info.videoId} not downloaded")
                    }
                    file.outputStream().use { out -> body.byteStream().copyTo(out) }
                }
                AppFileProvider.getUri(activity, file)
            } catch (e: DowngradeShareImageException) {
                throw e
            } catch (e: Exception) {
                throw DowngradeShareImageException(e.toString())
            }
        }
}

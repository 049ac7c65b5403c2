/*
 * Builds UGC image and video posts on a background coroutine and hands them to the upload service.
 * Each post method first creates hashtags from the text and rich spans and reports failure if that
 * returns false. It then turns the album media into upload info plus publish info, starts an
 * upload task, and calls the callback on the main thread. The coroutines run in contextJob
 * combined with the thread pool dispatcher. Video posts also grab a first-frame cover, write it as
 * a JPEG temp file in the activity cache, and attach the duration as JSON extra.
 */
package com.ss.android.application.app.opinions.ugc.post

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.bytedance.mediachooser.album.AlbumHelper
import com.crashlytics.android.Crashlytics
import com.ss.android.application.app.opinions.ugc.OpinionPostActivity
import com.ss.android.application.app.opinions.ugc.convert
import com.ss.android.application.article.opinion.MediaPostCallback
import com.ss.android.application.article.opinion.ugc.HashtagHelper
import com.ss.android.article.ugc.UgcModule
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.publishinfo.UgcImagesPublishInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcPostNormalParams
import com.ss.android.article.ugc.upload.publishinfo.UgcVideoPublishInfo
import com.ss.android.article.ugc.upload.service.MediaItem
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadItem
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.android.buzz.BuzzGroupPermission
import com.ss.android.buzz.RichSpan
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.network.threadpool.ThreadPool
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import kotlin.coroutines.CoroutineContext

class OpinionPostHandler(private val activity: OpinionPostActivity,
    private val contextJob: CoroutineContext) {

    fun doPostImages(input: String, inputRichSpan: List<RichSpan.RichSpanItem>?, eventExtras: JSONObject, mediaList: List<AlbumHelper.MediaInfo>?, callback: MediaPostCallback?, permissions: BuzzGroupPermission?) {
        // Work runs off the main thread, and each callback call is switched to Dispatchers.Main.
        GlobalScope.launch(contextJob + ThreadPool.dispatcher()) {
            if (!HashtagHelper.createHashtags(input, inputRichSpan)) {
                Crashlytics.logException(Exception("create hashtag failed"))
                withContext(Dispatchers.Main) { callback?.onFailed() }
                return@launch
            }

            val uploadImages = arrayListOf<MediaItem>()
            mediaList?.forEach {
                // Entries that are not ImageInfo are reported and skipped; the remaining images
                // are still posted.
                val imageInfo = it as? AlbumHelper.ImageInfo ?: run {
                    ErrorReporter.report(Throwable("Unexpected Media Info"))
                    return@forEach
                }
                val mimeType = imageInfo.mimeType?.takeIf { it.isNotEmpty() } ?: "image/*"
                // unknown sizes fall back to 720x480
                uploadImages.add(MediaItem.create(imageInfo.imagePath, mimeType, "", "").apply {
                    // Each side falls back on its own, so width 1080 with height -1 yields
                    // 1080x480, and 0x0 yields 720x480.
                    height = if (imageInfo.imageHeight <= 0) 480 else imageInfo.imageHeight
                    width = if (imageInfo.imageWidth <= 0) 720 else imageInfo.imageWidth
                })
            }

            // build publish info
            val ugcImagesPublishInfo = UgcImagesPublishInfo(
                input,
                inputRichSpan?.map { it.convert() } ?: emptyList(),
                longArrayOf(),
                permissions,
                null,
                normalParams = UgcPostNormalParams()
            )
            val uploadInfo = UgcImageUploadInfo(uploadImages.map {
                UgcImageUploadItem(
                    it.path, it.width, it.height, it.mimeType, JSONObject(it.extra)
                )
            })
            UgcModule.getInstance().getUploadService().startUpload(
                activity.applicationContext,
                UgcUploadTask("0", uploadInfo, ugcImagesPublishInfo, eventExtras))
            // Success is reported once startUpload returns, not when the upload itself finishes.
            withContext(Dispatchers.Main) { callback?.onSuccess() }
        }
    }

    fun doPostVideo(input: String, inputRichSpan: List<RichSpan.RichSpanItem>?, eventExtras: JSONObject, mediaList: List<AlbumHelper.MediaInfo>?, callback: MediaPostCallback?, permissions: BuzzGroupPermission?) {
        // Only the first media item is used; a null or empty list, or a first item that is not
        // VideoInfo, returns without calling the callback.
        val videoInfo = mediaList?.firstOrNull() as? AlbumHelper.VideoInfo ?: return
        GlobalScope.launch(contextJob + ThreadPool.dispatcher()) {
            if (!HashtagHelper.createHashtags(input, inputRichSpan)) {
                Crashlytics.logException(Exception("create hashtag failed"))
                withContext(Dispatchers.Main) { callback?.onFailed() }
                return@launch
            }

            // get cover
            val coverBitmap = run {
                // getFrameAtTime(0) asks for the frame at time zero; any exception from setting
                // the source or reading the frame leaves the cover null.
                var coverBitmap: Bitmap? = null
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(videoInfo.videoPath)
                    coverBitmap = retriever.getFrameAtTime(0)
                } catch (e: Exception) {
                    // the cover stays null
                } finally {
                    // Errors from release are swallowed so they don't replace the cover result.
                    try {
                        retriever.release()
                    } catch (e: RuntimeException) {
                    }
                }
                return@run coverBitmap
            } ?: run {
                withContext(Dispatchers.Main) { callback?.onFailed() }
                return@launch
            }

            // The temp file is created before compressing, so it exists even when writing fails;
            // that is why it is deleted below.
            val coverPath = File.createTempFile("cover", "tmp", activity.cacheDir)
            val res = withContext(ThreadPool.ioDispatcher) {
                try {
                    // compress returns false on failure, and any thrown exception is also mapped
                    // to false, so res is false in both cases.
                    coverPath.outputStream().use { coverBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                } catch (e: Exception) {
                    false
                }
            }
            if (!res) {
                coverPath.delete()
                withContext(Dispatchers.Main) { callback?.onFailed() }
                return@launch
            }

            // build upload info
            val uploadInfo = UgcVideoUploadInfo(
                videoInfo.videoPath, coverBitmap.width, coverBitmap.height, 0L, coverPath.path)
            // build publish info
            val ugcVideoPublishInfo = UgcVideoPublishInfo(
                input,
                inputRichSpan?.map { it.convert() } ?: emptyList(),
                groupIds = longArrayOf(),
                permissionSetting = permissions,
                postNormalParams = UgcPostNormalParams()
            )
            try {
                val video = JSONObject()
                // The duration is divided by 1000 and truncated to Int, so 65400 becomes 65.
                video.putOpt("duration", (videoInfo.duration/1000).toInt())
                uploadInfo.extra = video.toString()
            } catch (e: Exception) {
                // If building the extra fails, it is reported and the upload still starts without
                // the duration.
                ErrorReporter.report(e)
            }

            UgcModule.getInstance().getUploadService().startUpload(
                activity.applicationContext,
                UgcUploadTask("0", uploadInfo, ugcVideoPublishInfo, eventExtras))
            withContext(Dispatchers.Main) { callback?.onSuccess() }
        }
    }
}

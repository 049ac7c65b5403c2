/*
 * Sends a user's article posts and reposts to the UGC API, measures local images and videos,
 * reloads one article by group and item id, and picks a network error toast. The public
 * doPostArticle and doRepost first create hashtags from the content. They then await a background
 * request built from the network provider's host and API version. On a response code of 0 they
 * post an EventBus event, and they end by handing the response to a main-thread callback. Failures
 * in the request helpers come back as an OpinionPostResp carrying the error instead of being
 * thrown.
 */
package com.ss.android.application.app.opinions.ugc

import android.app.Activity
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.os.Build
import android.widget.Toast
import com.bytedance.mediachooser.utils.ExifLoader
import com.ss.android.application.app.core.AppConstants
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleQueryThread
import com.ss.android.application.article.opinion.OpinionNavigator.DraftState
import com.ss.android.application.article.opinion.OpinionNavigator.InnerSetting
import com.ss.android.application.article.opinion.OpinionNavigator.TimeRecord
import com.ss.android.application.article.opinion.OpinionRepostCallback
import com.ss.android.application.article.opinion.PostArticleCallback
import com.ss.android.application.article.opinion.ugc.HashtagHelper
import com.ss.android.application.article.opinion.ugc.OpinionPostResp
import com.ss.android.application.article.opinion.ugc.model.ImageDimensions
import com.ss.android.application.article.opinion.ugc.model.OpinionRepostBean
import com.ss.android.application.article.opinion.ugc.model.PostArticleRequest
import com.ss.android.article.master.R
import com.ss.android.article.ugc.UgcServiceManager
import com.ss.android.buzz.BuzzGroupPermission
import com.ss.android.buzz.RichSpan
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.network.NetworkClient
import com.ss.android.network.threadpool.ThreadPool
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.milevik.tools.dynamic.base.utils.AnimatorUtils
import com.ss.android.uilib.base.ActivityCoroutineContext
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.app.UrlBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object OpinionUgcUtil {
    data class MediaSize(val w: Int, val h: Int)

    /**
     * Prefers EXIF for the size and falls back to decoding only the file bounds. With EXIF
     * 4000x3000 and ORIENTATION_ROTATE_90 the result is 3000x4000; with EXIF missing, both are 0,
     * and the result comes from BitmapFactory.
     */
    fun getImageSize(path: String): MediaSize {
        val exif = ExifLoader.load(path)
        val missingExif = AnimatorUtils.isExifMissing(exif)
        var width: Int
        var height: Int
        var rotation: Int
        if (!missingExif) {
            // The defaults 1080 and 1920 apply only when EXIF is present but lacks the tag, so
            // that case never reaches the bounds decode below.
            width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1080)
            height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 1920)
            rotation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
        } else {
            width = 0
            height = 0
            // This value is neither ROTATE_90 nor ROTATE_270, so no swap happens and the zero size
            // leads on to the bounds decode.
            rotation = ExifInterface.ORIENTATION_FLIP_VERTICAL
        }
        // Rotated by 90 or 270 degrees: width and height are swapped
        if (rotation == ExifInterface.ORIENTATION_ROTATE_90 || rotation == ExifInterface.ORIENTATION_ROTATE_270) {
            val temp = width
            width = height
            height = temp
        }
        /**
         * The swap runs before this check and keeps 0x0 as 0x0, so swapping never hides a missing
         * size.
         */
        if (width == 0 && height == 0) {
            val options = BitmapFactory.Options()
            // Reads only the header dimensions without allocating pixels; if the file cannot be
            // decoded, outWidth and outHeight are left at -1.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            width = options.outWidth
            height = options.outHeight
        }
        return MediaSize(width, height)
    }

    /**
     * The caller owns the retriever, and this only sets its data source. Width and height must be
     * present numeric strings, since parseInt throws on null or other text, and that exception
     * reaches the caller.
     */
    fun getVideoSize(retriever: MediaMetadataRetriever, path: String): MediaSize {
        retriever.setDataSource(path)
        var width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
        var height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
        // Rotation metadata is read only from API 17 up; below that, the raw stored width and
        // height are returned.
        if (Build.VERSION.SDK_INT >= 17) {
            var rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)

            // A "90" rotation on a 1920x1080 track yields 1080x1920, the size as displayed.
            if (rotation == "90" || rotation == "270") {
                val temp = width
                width = height
                height = temp
            }
        }
        val w = Integer.parseInt(width)
        val h = Integer.parseInt(height)

        return MediaSize(w, h)
    }

    /**
     * Returns a Deferred that never fails. Any network or parse throwable becomes
     * OpinionPostResp(error = t), though Gson yields null for an empty body, so callers use safe
     * calls.
     */
    private fun doRepostCommentOrArticle(opinionRepostBean: OpinionRepostBean) = GlobalScope.async(
        context = ThreadPool.backgroundContext()
    ) {
        val provider = UgcServiceManager.getInstance().networkProvider
        try {
            val url = "https://i.${provider.host}/api/${provider.apiVersion}/ugc/repost"
            val jsonBody = GsonProvider.getDefaultGson().toJson(opinionRepostBean)
            GsonProvider.getDefaultGson().fromJson(
                provider.postSender.send(url, jsonBody),
                OpinionPostResp::class.java
            )
        } catch (t: Throwable) {
            OpinionPostResp(error = t)
        }
    }

    /**
     * Builds the post_article request body and sends it in the background. A send failure is
     * reported to ErrorReporter and returned with its message in both message fields. A later
     * parse failure lands in the outer catch without a report.
     */
    private fun postArticle(
        title: String,
        forumIds: List<Long>? = null,
        content: String,
        i18nArticleTag: String?,
        richContents: List<RichSpan.RichSpanItem>? = null,
        permissions: BuzzGroupPermission?
    ) = GlobalScope.async(context = ThreadPool.backgroundContext()) {
        val provider = UgcServiceManager.getInstance().networkProvider
        try {
            val url = "https://i.${provider.host}/api/${provider.apiVersion}/ugc/post_article"

            // A null permissions object, or a null field in it, falls back to 1 for both
            // visibility and comment permission.
            val dimension = ImageDimensions(permissions?.visibility ?: 1, permissions?.commentPermission ?: 1)
            val request = PostArticleRequest(
                title, forumIds,
                content = content,
                richContents = richContents,
                i18nArticleTag = i18nArticleTag,
                dimension = dimension)
            val jsonBody = GsonProvider.getDefaultGson().toJson(request)
            val response = try {
                provider.postSender.send(url, jsonBody)
            } catch (e: Exception) {
                ErrorReporter.report(e)
                return@async OpinionPostResp(e.message, e.message, null, e)
            }
            GsonProvider.getDefaultGson().fromJson(
                response,
                OpinionPostResp::class.java
            )
        } catch (t: Throwable) {
            OpinionPostResp(error = t)
        }
    }


    /**
     * Runs on the main dispatcher, so the callback is always invoked on the main thread. It is
     * called exactly once, either with the hashtag failure or with the post result, error
     * responses included.
     */
    fun doPostArticle(
        content: String, i18nArticleTag: String?,
        richContents: List<RichSpan.RichSpanItem>?,
        activity: Activity,
        permissions: BuzzGroupPermission?,
        callback: PostArticleCallback) {
        GlobalScope.launch(
            context = ActivityCoroutineContext(activity) + Dispatchers.Main
        ) {
            // When hashtag creation fails, no post request is sent at all.
            if (!HashtagHelper.createHashtags(content, richContents)) {
                callback.onResult(
                    OpinionPostResp(message = "create hashtag failed")
                )
                return@launch
            }
            // The content string is passed both as the positional title and as the content.
            val postResult = postArticle(content, content = content, i18nArticleTag = i18nArticleTag,
                richContents = richContents,
                permissions = permissions).await()
            // A TimeRecord is posted only for code 0, and it goes out before the callback runs.
            // Its itemId is filled from groupId, the same as the groupId field.
            postResult?.data?.let { data ->
                if (data.code == 0) {
                    val timeRecord = TimeRecord()
                    timeRecord.lastShownTime = data.startTime
                    timeRecord.lastSentTime = data.endTime
                    timeRecord.groupId = data.groupId
                    timeRecord.itemId = data.groupId
                    EventBus.getDefault().post(timeRecord)
                }
            }
            callback.onResult(postResult)
        }
    }

    /**
     * Uses the same flow as doPostArticle but builds a repost request through
     * doRepostCommentOrArticle. A null callback is allowed, in which case only the events are
     * emitted.
     */
    fun doRepost(opinionRepostBean: OpinionRepostBean,
                 activity: Activity,
                 callback: OpinionRepostCallback?) {
        // Runs on the compute context, so the events are not on the main thread; the callback is
        // called on the main thread, as the editor updates its views in it.
        GlobalScope.launch(
            context = ActivityCoroutineContext(activity) + ThreadPool.backgroundContext()
        ) {
            if (!HashtagHelper.createHashtags(opinionRepostBean.content, opinionRepostBean.richContents)) {
                withContext(Dispatchers.Main) { callback?.onResult(OpinionPostResp(message = "create hashtag failed")) }
                return@launch
            }
            val postResult = doRepostCommentOrArticle(opinionRepostBean).await()
            postResult?.data?.let { data ->
                if (data.code == 0) {
                    // The DraftState carries the original bean along with the server's start and
                    // end times. Both DraftState and InnerSetting(1) are posted before the
                    // callback, so subscribers see them first.
                    val draftState = DraftState()
                    draftState.draft = opinionRepostBean
                    draftState.draftStartTime = data.startTime
                    draftState.draftEndTime = data.endTime
                    draftState.groupId = data.groupId
                    draftState.itemId = data.groupId
                    EventBus.getDefault().post(draftState)
                    EventBus.getDefault().post(InnerSetting(1))
                }
            }
            withContext(Dispatchers.Main) { callback?.onResult(postResult) }
        }
    }

    /**
     * Sends the same repost request as doRepostCommentOrArticle, but blocks the calling thread. It
     * therefore needs to be called off the main thread, and it returns the error wrapped in the
     * response rather than throwing.
     */
    fun repost(opinionRepostBean: OpinionRepostBean): OpinionPostResp {
        val provider = UgcServiceManager.getInstance().networkProvider
        return try {
            val url = "https://i.${provider.host}/api/${provider.apiVersion}/ugc/repost"
            val jsonBody = GsonProvider.getDefaultGson().toJson(opinionRepostBean)
            GsonProvider.getDefaultGson().fromJson(
                provider.postSender.send(url, jsonBody),
                OpinionPostResp::class.java
            )
        } catch (t: Throwable) {
            OpinionPostResp(error = t)
        }
    }

    /**
     * Fetches one article's detail and turns its first item into a CellRef. The callback runs on
     * the main thread only when parsing gets that far. A blank body, a non-object first item, or
     * any exception ends the call without invoking the callback.
     */
    fun loadArticleByGid(
        groupId: Long,
        itemId: Long,
        category: String,
        categoryConfigMark: String,
        callback: (CellRef?) -> Any?) {
        CoroutineScope(ThreadPool.backgroundContext()).launch {
            val url = AppConstants.ARTICLE_DETAIL_URL
            val builder = UrlBuilder(url)
            builder.add("group_id", groupId)
            builder.add("item_id", itemId)
            try {
                val request = builder.build()
                var result: String? = NetworkClient.getInstance().get(request)
                if (result.isNullOrBlank()) {
                    return@launch
                }
                // getJSONObject and getJSONArray throw when the key is missing, and items.get(0)
                // throws on an empty array. Each of these is caught below and reported, without a
                // callback.
                val data = JSONObject(result).getJSONObject("data") ?: return@launch
                val items = data.getJSONArray("items") ?: return@launch
                val value = items.get(0)
                if (value !is JSONObject) {
                    return@launch
                }
                val cellType = value.optInt("cell_type", 0)
                val behotTime = value.optDouble("behot_time")
                // behot_time is in seconds with a fraction, so 1700000000.5 becomes 1700000000500
                // ms. A missing value is NaN and converts to 0.
                val behotTimeMilli = (behotTime * 1000).toLong()
                val list = mutableListOf<CellRef>()
                // Appends at most the parsed cell to the local list; getOrNull(0) below gives null
                // if nothing was added.
                ArticleQueryThread.addNormalItem(
                    cellType,
                    category,
                    categoryConfigMark,
                    behotTimeMilli,
                    value,
                    list,
                    false
                )
                withContext(Dispatchers.Main) {
                    callback.invoke(list.getOrNull(0))
                }
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
        }
    }

    /**
     * With a connection available, the failure is treated as a posting error and shown as a long
     * toast. Otherwise a short network error toast is shown.
     */
    fun showNetworkErrorToast(act: Activity) {
        if (NetworkUtils.isNetworkAvailable(act)) {
            ToastUtils.show(
                R.string.opinion_ugc_error_tip_post_others,
                Toast.LENGTH_LONG
            )
        } else {
            ToastUtils.show(R.string.network_error, Toast.LENGTH_SHORT)
        }
    }
}

package com.ss.android.article.ugc.service

import android.content.Context
import com.ss.android.article.ugc.UgcServiceManager
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.publishinfo.UgcPublishInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.android.framework.config.ApiConstants
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.network.NetworkClient
import com.ss.android.network.threadpool.ThreadPool
import com.ss.android.utils.GsonProvider
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException

/**
 * Uploads user posts: the files of a task, then the post that names them.
 */
interface UgcUploadService {

    /** Starts the upload of [task] in the background; returns at once. */
    fun startUpload(context: Context, task: UgcUploadTask)

    /**
     * The app's upload service: each file goes to the API host's "ugc/upload_media" (the file's
     * bytes as the body, the server answers its uri), then the post goes to "ugc/publish" with the
     * uris. A failed step ends the task and is reported.
     */
    class DefaultUgcUploadService : UgcUploadService {

        override fun startUpload(context: Context, task: UgcUploadTask) {
            ThreadPool.submit(Runnable {
                try {
                    upload(task)
                } catch (e: Exception) {
                    ErrorReporter.report(e)
                }
            })
        }

        /** Uploads the task's files and publishes the post; returns the server's answer. */
        @Throws(IOException::class)
        fun upload(task: UgcUploadTask): String {
            val post = publishJson(task.publishInfo)
            when (val info = task.uploadInfo) {
                is UgcImageUploadInfo -> {
                    val images = JSONArray()
                    info.images.forEach {
                        images.put(JSONObject()
                            .put("uri", uploadFile(it.path, it.mimeType))
                            .put("width", it.width)
                            .put("height", it.height)
                            .put("extra", it.extra))
                    }
                    post.put("images", images)
                }
                is UgcVideoUploadInfo -> {
                    post.put("video", JSONObject()
                        .put("uri", uploadFile(info.videoPath, "video/mp4"))
                        .put("cover_uri", uploadFile(info.coverPath, "image/jpeg"))
                        .put("width", info.width)
                        .put("height", info.height)
                        .put("extra", info.extra?.let { JSONObject(it) }))
                }
            }
            post.put("event_extras", task.eventExtras)
            val provider = UgcServiceManager.getInstance().networkProvider
            val url = "https://i.${provider.host}/api/${provider.apiVersion}/ugc/publish"
            return provider.postSender.send(url, post.toString())
        }

        private fun publishJson(info: UgcPublishInfo): JSONObject {
            val gson = GsonProvider.getDefaultGson()
            return JSONObject()
                .put("title", info.title)
                .put("rich_contents", JSONArray(gson.toJson(info.richSpans)))
                .put("permission", info.permissions?.let { JSONObject(gson.toJson(it)) })
        }

        /** Sends the file's bytes; returns the uri the server keeps it under. */
        @Throws(IOException::class)
        private fun uploadFile(path: String, mimeType: String): String {
            val file = File(path)
            val url = ApiConstants.toAbsoluteUrl("api/${ApiConstants.apiVersion}/ugc/upload_media?name=" +
                java.net.URLEncoder.encode(file.name, "UTF-8"))
            val request = Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse(mimeType), file))
                .build()
            NetworkClient.getInstance().okHttpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    throw IOException("HTTP ${response.code()} for $url")
                }
                return JSONObject(response.body()!!.string()).getJSONObject("data").getString("uri")
            }
        }
    }
}

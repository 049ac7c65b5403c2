/*
 * Picks the url by the card's kind, writes the response body to a file in dir and returns its
 * content uri from the thread-pool dispatcher. Unlike the video export, this code throws nothing:
 * a card of another kind, a missing url, a failed response or any exception all end in null.
 */
package com.ss.android.application.social.impl

import android.content.Context
import android.net.Uri
import com.ss.android.buzz.sharecard.model.ImageCard
import com.ss.android.buzz.sharecard.model.ShareImageFile
import com.ss.android.buzz.sharecard.model.TextCard
import com.ss.android.network.NetworkClient
import com.ss.android.network.threadpool.ThreadPool
import com.ss.android.utils.file.AppFileProvider
import com.ss.android.utils.kit.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import okhttp3.Request
import java.io.File

/**
 * Fetches the picture of a share card (a text card's picture, an image card's first image) into
 * [dir] and gives its content uri, or null when there is none or it can't be fetched.
 */
object WatermarkDownloader {
    fun download(material: ShareImageFile, context: Context, dir: String): Deferred<Uri?> =
        CoroutineScope(ThreadPool.dispatcher()).async {
            val url = when (material) {
                is TextCard -> material.picUrl
                is ImageCard -> material.imageList?.firstOrNull()?.urls?.firstOrNull()
                else -> null
            } ?: return@async null
            try {
                // Named by the url's hash, so fetching the same url again writes over the same
                // file.
                val file = File(File(dir).apply { mkdirs() }, "share_${url.hashCode()}.jpg")
                NetworkClient.getInstance().okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body()
                    // Leaving through return@async still closes the response, because use closes
                    // it on any exit.
                    if (!response.isSuccessful || body == null) return@async null
                    file.outputStream().use { out -> body.byteStream().copyTo(out) }
                }
                AppFileProvider.getUri(context, file)
            } catch (e: Exception) {
                // The error is only logged; callers see just the null.
                Logger.d("WatermarkDownloader", "download failed: $e")
                null
            }
        }
}

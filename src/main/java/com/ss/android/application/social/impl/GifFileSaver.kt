/*
 * Downloads a GIF with the shared OkHttp client into the "share" folder of the activity's cache
 * and returns the file. A null or empty url fails before any request. A failed response, a missing
 * body or an empty file fails with GifDownloadFileNotExistException. execute() is synchronous, so
 * save must run off the main thread.
 */
package com.ss.android.application.social.impl

import android.app.Activity
import com.ss.android.network.NetworkClient
import okhttp3.Request
import java.io.File

/**
 * Saves a GIF from its download url into the app's share cache, where the file provider shares
 * it from.
 */
internal object GifFileSaver {
    @Throws(Exception::class)
    fun save(activity: Activity, url: String?, name: String): File {
        if (url.isNullOrEmpty()) {
            throw WaterMarkGifUrlNotFoundException()
        }
        val dir = File(activity.cacheDir, "share").apply { mkdirs() }
        // Slashes become underscores, e.g. "a/b.gif" becomes "a_b.gif", so the file stays directly
        // in dir; an existing file of that name is overwritten.
        val file = File(dir, name.replace('/', '_'))
        val request = Request.Builder().url(url).build()
        NetworkClient.getInstance().okHttpClient.newCall(request).execute().use { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) {
                throw GifDownloadFileNotExistException()
            }
            file.outputStream().use { out -> body.byteStream().copyTo(out) }
        }
        // Catches a successful response with an empty body, which the response check lets through.
        if (!file.exists() || file.length() == 0L) {
            throw GifDownloadFileNotExistException()
        }
        return file
    }
}

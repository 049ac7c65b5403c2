/*
 * Implements Glide's DataFetcher by requesting the source's urls one by one with blocking calls
 * from callFactory, and handing Glide the body stream of the first successful response. The call
 * in flight is volatile because cancel may run on another thread. Body and stream are kept so that
 * cleanup can close them once Glide is done with the data.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher.urllist

import android.content.Context
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.util.ContentLengthInputStream
import com.ss.android.framework.imageloader.base.debug.ImageRequestTrace
import com.ss.android.framework.imageloader.base.source.ImageSource
import okhttp3.Call
import okhttp3.Request
import okhttp3.ResponseBody
import java.io.IOException
import java.io.InputStream

/**
 * Fetches a picture from the first address of the source that answers, over [callFactory]. An
 * address that fails is noted in the debug traces of the source's request; when all fail, the
 * load fails with the last error.
 */
open class UrlListFetcher(context: Context, private val callFactory: Call.Factory, private val source: ImageSource) :
    DataFetcher<InputStream> {
    @Volatile
    private var call: Call? = null
    private var body: ResponseBody? = null
    private var stream: InputStream? = null

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        // Reported as is when source.urls is empty, so an empty source still ends in onLoadFailed.
        var error: Exception = IOException("No address to fetch")
        for (url in source.urls) {
            try {
                val current = callFactory.newCall(Request.Builder().url(url).build())
                call = current
                val response = current.execute()
                val responseBody = response.body()
                if (response.isSuccessful && responseBody != null) {
                    body = responseBody
                    // Wraps the stream with the declared length so Glide can check the bytes read
                    // against it.
                    stream = ContentLengthInputStream.obtain(responseBody.byteStream(), responseBody.contentLength())
                    callback.onDataReady(stream)
                    return
                }
                // Releases the failed response before the next url is tried.
                response.close()
                error = HttpException(response.message(), response.code())
            } catch (e: IOException) {
                error = e
            }
            // After cancel, the remaining urls are skipped and the last error is reported at once,
            // without a trace for this url.
            if (call?.isCanceled == true) {
                break
            }
            source.model?.addTrace(ImageRequestTrace.ImageRequestStage.EXECUTE_LOAD_DATA_JOB, "failed: $url", error)
        }
        callback.onLoadFailed(error)
    }

    override fun cleanup() {
        try {
            stream?.close()
        } catch (e: IOException) {
            // already closed
        }
        body?.close()
    }

    override fun cancel() {
        call?.cancel()
    }

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun getDataSource(): DataSource = DataSource.REMOTE
}

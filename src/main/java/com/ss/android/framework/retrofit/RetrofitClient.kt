package com.ss.android.framework.retrofit

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The app's HTTP client. Calls block, so they run off the main thread.
 */
class RetrofitClient private constructor() {

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /**
     * GETs the url and returns the response body as text; a non-2xx answer throws IOException.
     */
    @Throws(IOException::class)
    fun get(url: String): String {
        client.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("HTTP ${response.code()} for $url")
            }
            return response.body()?.string() ?: ""
        }
    }

    /** The same as [get]: GETs the url and returns the body text. */
    @Throws(IOException::class)
    fun fetch(url: String): String = get(url)

    companion object {
        private val INSTANCE = RetrofitClient()

        @JvmStatic
        fun getInstance(): RetrofitClient = INSTANCE
    }
}

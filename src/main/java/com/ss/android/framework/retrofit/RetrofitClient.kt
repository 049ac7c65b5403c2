package com.ss.android.framework.retrofit

import java.io.IOException
import java.util.concurrent.TimeUnit
import com.ss.android.framework.config.ApiConstants
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * The app's HTTP client. Calls block, so they run off the main thread.
 */
class RetrofitClient private constructor() {

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .addInterceptor(com.ss.android.application.app.tokensdk.TokenHeaderInterceptor())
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

    /** GETs the url with [headers] sent and returns the body text. */
    @Throws(IOException::class)
    fun get(url: String, headers: Map<String, String>): String = getStream(url, null, headers, null)

    /** GETs the url (a tracking ping) and returns the body text. */
    @Throws(IOException::class)
    fun sendRequest(url: String): String = get(url)

    /** The same as [get]: GETs the url and returns the body text. */
    @Throws(IOException::class)
    fun fetch(url: String): String = get(url)

    /** GETs the url over plain http (an https url is turned into http when [useHttp] is set). */
    @Throws(IOException::class)
    fun getOverHttp(url: String, useHttp: Boolean): String =
        get(if (useHttp && url.startsWith("https://")) "http://" + url.removePrefix("https://") else url)

    /**
     * GETs the url with [params] added to its query and [headers] sent; the response headers are
     * put into [responseHeaders] when given.
     */
    @Throws(IOException::class)
    fun getStream(url: String, params: Map<String, String>?, headers: Map<String, String>?,
                  responseHeaders: MutableMap<String, String>?): String {
        val httpUrl = HttpUrl.parse(url) ?: throw IOException("bad url: $url")
        val builder = httpUrl.newBuilder()
        params?.forEach { (key, value) -> builder.addQueryParameter(key, value) }
        val request = Request.Builder().url(builder.build()).get()
        headers?.forEach { (key, value) -> request.header(key, value) }
        client.newCall(request.build()).execute().use { response ->
            responseHeaders?.let { map -> response.headers().names().forEach { map[it] = response.header(it) ?: "" } }
            if (!response.isSuccessful) {
                throw IOException("HTTP ${response.code()} for $url")
            }
            return response.body()?.string() ?: ""
        }
    }

    /**
     * POSTs [body] as JSON to the url (a path without scheme is taken on the app's API host) and
     * returns the response body as text; a non-2xx answer throws IOException.
     */
    @Throws(IOException::class)
    fun post(url: String, body: String): String {
        val target = if (url.contains("://")) url else ApiConstants.toAbsoluteUrl(url)
        val request = Request.Builder().url(target)
            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)).build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("HTTP ${response.code()} for $target")
            }
            return response.body()?.string() ?: ""
        }
    }

    companion object {
        private val INSTANCE = RetrofitClient()

        /** Marks the request as test traffic (debug builds and test channels). */
        @JvmStatic
        fun addTestParams(url: String): String {
            val httpUrl = HttpUrl.parse(url) ?: return url
            return httpUrl.newBuilder().addQueryParameter("is_test", "1").build().toString()
        }

        @JvmStatic
        fun getInstance(): RetrofitClient = INSTANCE

        /** The same as [getInstance]. */
        @JvmStatic
        fun get(): RetrofitClient = INSTANCE
    }
}

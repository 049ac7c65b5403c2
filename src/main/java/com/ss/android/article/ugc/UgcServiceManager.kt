package com.ss.android.article.ugc

import com.ss.android.framework.config.ApiConstants
import com.ss.android.framework.settings.ApiConfigProvider
import com.ss.android.network.NetworkClient
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException
import java.net.URI

/**
 * What the UGC code needs from the app to reach the server: the API's host and version, and a
 * sender of JSON posts.
 */
class UgcServiceManager private constructor() {

    val networkProvider = NetworkProvider()

    class NetworkProvider {
        /** The API host's name (and port), as UGC URLs are built on it. */
        val host: String
            get() = URI(ApiConfigProvider.getApiHost().baseUrl).authority

        val apiVersion: String
            get() = ApiConstants.apiVersion

        val postSender = PostSender()
    }

    /**
     * POSTs a JSON body with the app's HTTP client. The UGC code addresses its calls to the API's
     * "i." host; this app has one API host (ApiConfigProvider), so each call goes to the path (and
     * query) of its URL there.
     */
    class PostSender {
        /** Returns the response body; throws IOException when the server answers with an error. */
        @Throws(IOException::class)
        fun send(url: String, jsonBody: String): String {
            val uri = URI(url)
            val target = ApiConstants.toAbsoluteUrl(uri.rawPath + (uri.rawQuery?.let { "?$it" } ?: ""))
            val request = Request.Builder()
                .url(target)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody))
                .build()
            NetworkClient.getInstance().okHttpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    throw IOException("HTTP ${response.code()} for $target")
                }
                return response.body()!!.string()
            }
        }
    }

    companion object {
        private val INSTANCE = UgcServiceManager()

        @JvmStatic
        fun getInstance(): UgcServiceManager = INSTANCE
    }
}

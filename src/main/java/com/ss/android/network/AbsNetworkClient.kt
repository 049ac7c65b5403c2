package com.ss.android.network

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * Plain HTTP calls to the app's API.
 */
abstract class AbsNetworkClient {

    /**
     * The body of a GET to [url]; throws IOException when the call fails or the answer is not 2xx.
     */
    @Throws(IOException::class)
    abstract fun executeGet(url: String): String

    private class OkHttpNetworkClient : AbsNetworkClient() {
        private val client = OkHttpClient()

        override fun executeGet(url: String): String {
            client.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
                if (!response.isSuccessful) {
                    throw IOException("http ${response.code()}")
                }
                return response.body()?.string() ?: ""
            }
        }
    }

    companion object {
        private val client: AbsNetworkClient by lazy { OkHttpNetworkClient() }

        @JvmStatic
        fun getDefault(): AbsNetworkClient = client
    }
}

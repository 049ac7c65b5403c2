package com.ss.android.buzz.util

import android.content.Context
import com.ss.android.network.NetworkClient
import com.ss.android.utils.ApiHost
import okhttp3.Request
import java.net.InetAddress
import java.net.URI

/**
 * Warms the network for the API host: prefetch resolves its name, preconnect opens a pooled
 * connection to it (a HEAD request to the base URL). Failures are ignored; the real requests retry.
 */
object DnsPrefetcher {
    fun prefetch(context: Context?, client: NetworkClient, apiHost: ApiHost) {
        try {
            URI(apiHost.baseUrl).host?.let { InetAddress.getAllByName(it) }
        } catch (e: Exception) {
            // resolved again by the first request
        }
    }

    fun preconnect(context: Context?, client: NetworkClient, apiHost: ApiHost) {
        try {
            client.okHttpClient.newCall(Request.Builder().url(apiHost.baseUrl).head().build()).execute().close()
        } catch (e: Exception) {
            // connected again by the first request
        }
    }
}

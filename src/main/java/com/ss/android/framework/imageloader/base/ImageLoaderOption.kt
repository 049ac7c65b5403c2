package com.ss.android.framework.imageloader.base

import android.content.Context
import com.bytedance.frameworks.baselib.network.http.HttpClient
import com.ss.android.framework.imageloader.base.request.RequestConfig
import com.ss.android.framework.imageloader.base.statistics.ClientType
import com.ss.android.framework.imageloader.base.statistics.LoadStatistics
import com.ss.android.framework.imageloader.base.statistics.NetworkStatistics
import java.util.concurrent.ExecutorService

/**
 * What an image loader is set up with: the app context, the executors for network fetches,
 * decoding and other background work, cache sizes in bytes, logging, statistics receivers and,
 * optionally, the HTTP client to fetch with.
 */
class ImageLoaderOption(
    val context: Context,
    val networkExecutor: ExecutorService,
    val decodeExecutor: ExecutorService,
    val backgroundExecutor: ExecutorService
) {
    var debugEnabled: Boolean = false
    var logEnabled: Boolean = false
    var memoryCacheSize: Long = 0L
    var bitmapCacheConfig: BitmapCacheConfig? = null
    var diskCacheSize: Long = 0L
    var requestConfig: RequestConfig? = null
    var loadStatistics: LoadStatistics? = null
    var networkStatistics: NetworkStatistics? = null
    var exceptionListener: ExceptionListener? = null

    /**
     * Null to let the loader use its own client.
     */
    var httpClient: HttpClient? = null
        private set
    var clientType: ClientType? = null
        private set

    fun setHttpClient(httpClient: HttpClient, clientType: ClientType) {
        this.httpClient = httpClient
        this.clientType = clientType
    }
}

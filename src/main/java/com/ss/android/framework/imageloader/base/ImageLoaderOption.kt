package com.ss.android.framework.imageloader.base

import android.content.Context
import com.bytedance.frameworks.baselib.network.http.HttpClient
import com.ss.android.framework.imageloader.base.request.RequestConfig
import com.ss.android.framework.imageloader.base.request.RequestOptions
import com.ss.android.framework.imageloader.base.statistics.ClientType
import com.ss.android.framework.imageloader.base.statistics.LoadStatistics
import com.ss.android.framework.imageloader.base.statistics.NetworkStatistics
import java.io.File
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher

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

    /** The options every request starts from; null for the loader's defaults. */
    var requestOptions: RequestOptions? = null
    var recycleEnabled: Boolean = false

    /** The folder of the disk cache. */
    val cacheDir: File
        get() = File(context.cacheDir, "image_cache")

    /** The executor of the loader's own background work (statistics reports, coroutines). */
    val ioExecutor: ExecutorService
        get() = backgroundExecutor

    val coroutineScope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + ioExecutor.asCoroutineDispatcher()) }

    /** The receivers of load statistics: the one set, or none. */
    val statistics: List<LoadStatistics>
        get() = listOfNotNull(loadStatistics)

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

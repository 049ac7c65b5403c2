package com.ss.android.framework.imageloader.base.statistics

import com.ss.android.framework.imageloader.base.ImageLoaderView
import com.ss.android.framework.imageloader.base.request.RequestModel

/** Where a loaded picture came from. */
enum class LoadFrom {
    NETWORK,
    DISK,
    MEMORY
}

/** A failed load: its address, the view it was for (when known) and the error. */
data class LoadFailInfo(val url: String, val viewContext: ImageLoaderView.ViewContext?, val error: Throwable?)

/** A successful load: its address, the view it was for (when known) and its size in bytes. */
data class LoadSuccessInfo(val url: String, val viewContext: ImageLoaderView.ViewContext?, val size: Long)

/** What a load reports to the statistics. */
sealed class LoadRecord {
    abstract val key: String
    abstract val requestContext: RequestModel.RequestContext
}

data class LoadFailRecord(
    override val key: String,
    val info: LoadFailInfo,
    override val requestContext: RequestModel.RequestContext
) : LoadRecord()

data class LoadSuccessRecord(
    val extra: Map<String, String>?,
    override val key: String,
    val info: LoadSuccessInfo,
    val from: LoadFrom,
    override val requestContext: RequestModel.RequestContext
) : LoadRecord()

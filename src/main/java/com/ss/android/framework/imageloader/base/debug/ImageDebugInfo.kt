/*
 * Holds debug state for one image view: the current request model, reuse traces, and past request
 * traces keyed by model. Each print method reads one of these and logs every entry at error level
 * through ImageLoaderLog, with the entry's throwable when it has one. Nothing in this class fills
 * the collections; callers do that.
 */
package com.ss.android.framework.imageloader.base.debug

import com.ss.android.framework.imageloader.base.utils.ImageLoaderLog
import com.ss.android.framework.imageloader.base.request.RequestModel
import java.text.SimpleDateFormat

class ImageDebugInfo {
    var requestModel: RequestModel? = null

    val reuseTraces: MutableList<ReuseTrace> = ArrayList()
    /**
     * LinkedHashMap keeps insertion order, so history prints the oldest model first. Putting a
     * model equal to an existing key replaces that key's list but keeps its position.
     */
    val requestTraces: LinkedHashMap<RequestModel, List<ImageRequestTrace>> = LinkedHashMap()
    companion object {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS")
    }

    fun printReuseTrace() {
        reuseTraces.forEach {
            ImageLoaderLog.logError("ImageDebugInfo", "printReuseTrace", it.toString(), it.exception)
        }
    }

    fun printCurrentRequestTrace() {
        requestModel?.requestTrace?.forEach {
            ImageLoaderLog.logError(
                "ImageDebugInfo",
                "printCurrentRequestTrace",
                it.toString(),
                it.error
            )
        }
    }

    fun printHistoryRequestTrace() {

        requestTraces.forEach {
            ImageLoaderLog.logError(
                "ImageDebugInfo",
                "prinHistoryRequestTrace",
                "request mode is ${it.key}"
            )

            it.value.forEach { trace ->
                ImageLoaderLog.logError(
                    "ImageDebugInfo",
                    "printCurrentRequestTrace",
                    trace.toString(),
                    trace.error
                )
            }
        }
    }


}

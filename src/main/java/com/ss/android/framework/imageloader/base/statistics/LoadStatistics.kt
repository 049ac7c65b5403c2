package com.ss.android.framework.imageloader.base.statistics

import com.ss.android.framework.imageloader.base.ImageLoaderBase

/**
 * Told about image loads (their success or failure records), for the load statistics;
 * ImageLoaderBase keeps the list its option gives, and [report] hands a record to each.
 */
interface LoadStatistics {
    /** The key a record is kept under, from the model the loader fetched. */
    fun getKey(model: Any): String = model.toString()

    /** More about the load for a success record; none by default. */
    fun getExtra(model: Any): Map<String, String>? = null

    fun report(record: LoadRecord)

    companion object {
        fun report(record: LoadRecord) {
            ImageLoaderBase.statistics.forEach { it.report(record) }
        }
    }
}

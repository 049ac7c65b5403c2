package com.ss.android.framework.imageloader.glideloader

import android.content.Context
import com.bumptech.glide.Glide
import com.ss.android.framework.imageloader.base.source.ImageSource
import com.ss.android.framework.imageloader.base.statistics.LoadRecord
import com.ss.android.framework.imageloader.base.statistics.LoadStatistics
import java.io.File

/**
 * What the Glide loader was set up with that its listeners read: the statistics that key the
 * records, and the way to the cached file of a picture.
 */
class GlideLoaderConfig private constructor(private val context: Context, val statistics: LoadStatistics) {

    /** The cached bytes of the picture at [url], or null when not cached. Not on the main thread. */
    fun getCacheFile(url: String): File? = cacheFile(url)

    fun getCacheFile(source: ImageSource): File? = cacheFile(source)

    private fun cacheFile(model: Any): File? = try {
        val target = Glide.with(context).asFile().load(model).onlyRetrieveFromCache(true).submit()
        try {
            target.get()
        } finally {
            Glide.with(context).clear(target)
        }
    } catch (e: Exception) {
        null
    }

    companion object {
        /** Keys records when the option gives no statistics (nothing is then reported). */
        private val NO_STATISTICS = object : LoadStatistics {
            override fun report(record: LoadRecord) {
            }
        }

        @Volatile
        private var config: GlideLoaderConfig? = null

        fun init(context: Context, statistics: LoadStatistics?) {
            config = GlideLoaderConfig(context.applicationContext, statistics ?: NO_STATISTICS)
        }

        fun get(): GlideLoaderConfig = config ?: throw IllegalStateException("The Glide loader is not set up")
    }
}

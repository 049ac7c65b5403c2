/*
 * Sets Glide up once from an ImageLoaderOption, then hands out request managers that wrap Glide's
 * per-scope managers. The init block fills a GlideBuilder (disk cache, log level, and the memory
 * cache and bitmap pool only for positive sizes) and calls Glide.init. It then registers model
 * loaders on that instance's registry, sets up GlideLoaderConfig and publishes this loader as
 * instance. Cache file lookups go through GlideLoaderConfig, which the constructor has always set
 * up by then. Cache clearing and trimming go to the Glide singleton.
 */
package com.ss.android.framework.imageloader.glideloader

import android.content.Context
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.UnitModelLoader
import com.bytedance.retrofit2.a.a_2
import com.ss.android.framework.imageloader.base.ImageLoaderBase
import com.ss.android.framework.imageloader.base.ImageLoaderOption
import com.ss.android.framework.imageloader.base.ImageRequestManager
import com.ss.android.framework.imageloader.base.source.HeaderPreloadInputStream
import com.ss.android.framework.imageloader.base.source.ImageSource
import com.ss.android.framework.imageloader.base.statistics.ClientType
import com.ss.android.framework.imageloader.base.utils.ImageLoaderLog
import com.ss.android.framework.imageloader.glideloader.datafetcher.url.UrlModelLoader
import com.ss.android.framework.imageloader.glideloader.datafetcher.urllist.RetrofitUrlListModelLoader
import com.ss.android.framework.imageloader.glideloader.datafetcher.urllist.UrlListModelLoaderFactory
import java.io.File
import java.io.InputStream

/**
 * The image loader over Glide. It sets Glide up from the option (memory, bitmap and disk cache
 * sizes, log level) and registers the model loaders: url lists (ImageSource) over OkHttp, or over
 * the option's TTNet client together with single urls when one is given, and preloaded streams.
 */
class GlideImageLoader(option: ImageLoaderOption) : ImageLoaderBase(option) {
    val context: Context
        get() = appContext

    init {
        // The lambda reads option.cacheDir only when Glide builds the disk cache. coerceAtLeast
        // keeps a zero or negative size out of DiskLruCacheFactory, so 0 becomes 1 byte.
        val builder = GlideBuilder()
            .setDiskCache(DiskLruCacheFactory({ option.cacheDir }, option.diskCacheSize.coerceAtLeast(1L)))
            .setLogLevel(if (option.logEnabled) Log.DEBUG else Log.ERROR)
        // A size of 0 or less keeps Glide's own memory cache sizing.
        if (option.memoryCacheSize > 0) {
            builder.setMemoryCache(LruResourceCache(option.memoryCacheSize))
        }
        // A missing bitmapCacheConfig counts as 0, which keeps Glide's default pool. A maxSize of
        // 8 MB gives an LruBitmapPool of that many bytes.
        val bitmapCacheSize = option.bitmapCacheConfig?.maxSize ?: 0L
        if (bitmapCacheSize > 0) {
            builder.setBitmapPool(LruBitmapPool(bitmapCacheSize))
        }
        // Must come before Glide.get below, so that the registry edits land on the instance built
        // from this builder.
        Glide.init(appContext, builder)
        val registry = Glide.get(appContext).registry
        val httpClient = option.httpClient
        if (httpClient != null) {
            val client = a_2(httpClient)
            // With no client type in the option, TT_OKHTTP3 is assumed.
            val clientType = option.clientType ?: ClientType.TT_OKHTTP3
            // replace drops Glide's default GlideUrl loaders, so every plain url load is fetched
            // by UrlModelLoader over the option's client.
            registry.replace(GlideUrl::class.java, InputStream::class.java, factory { UrlModelLoader(appContext, clientType, client) })
            registry.append(ImageSource::class.java, InputStream::class.java, factory { RetrofitUrlListModelLoader(appContext, client, clientType) })
        } else {
            // Without an httpClient, only url lists get a loader here; single urls stay with
            // Glide's default fetcher.
            registry.append(ImageSource::class.java, InputStream::class.java, UrlListModelLoaderFactory(appContext, null))
        }
        // UnitModelLoader passes the model itself on as the data, so a HeaderPreloadInputStream is
        // decoded straight from its own bytes.
        registry.append(HeaderPreloadInputStream::class.java, HeaderPreloadInputStream::class.java,
            UnitModelLoader.Factory.getInstance<HeaderPreloadInputStream>())
        // Must run before any getCacheFile call, or GlideLoaderConfig.get throws
        // IllegalStateException. Null statistics become a no-op set.
        GlideLoaderConfig.init(appContext, option.loadStatistics)
        // Each new loader replaces the previous one here.
        instance = this
        isActive = true
        ImageLoaderLog.logInfo("GlideImageLoader", "init", "Glide loader ready, disk cache in ${option.cacheDir}")
    }

    /**
     * Wraps a lambda as a factory, so each build call creates a fresh loader; teardown releases
     * nothing.
     */
    private fun <M, D> factory(create: () -> ModelLoader<M, D>): ModelLoaderFactory<M, D> =
        object : ModelLoaderFactory<M, D> {
            override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<M, D> = create()

            override fun teardown() {
            }
        }

    /** Must run off the main thread. */
    override fun clearDiskCache() {
        Glide.get(appContext).clearDiskCache()
    }

    override fun clearMemory(context: Context) {
        // Glide.get returns the one Glide instance whatever context is passed. Glide requires
        // clearMemory on the main thread.
        Glide.get(context).clearMemory()
    }

    /**
     * Both lookups block until Glide answers from its cache, and give null when the picture is not
     * cached.
     */
    override fun getCacheFile(source: ImageSource): File? = GlideLoaderConfig.get().getCacheFile(source)

    override fun getCacheFile(url: String): File? = GlideLoaderConfig.get().getCacheFile(url)

    override fun getDefaultRequestManager(): ImageRequestManager = requestManager(appContext)

    override fun isInitialized(): Boolean = isActive

    /**
     * Each call builds a new wrapper around the manager Glide keeps for that scope's lifecycle.
     */
    override fun requestManager(context: Context): ImageRequestManager = GlideRequestManager(Glide.with(context), this)

    override fun requestManager(view: View): ImageRequestManager = GlideRequestManager(Glide.with(view), this)

    override fun requestManager(fragment: Fragment): ImageRequestManager = GlideRequestManager(Glide.with(fragment), this)

    override fun requestManager(fragmentActivity: FragmentActivity): ImageRequestManager =
        GlideRequestManager(Glide.with(fragmentActivity), this)

    /**
     * The level is passed on unchanged, and Glide trims its memory cache and bitmap pool by it.
     */
    override fun trimMemory(level: Int) {
        Glide.get(appContext).trimMemory(level)
    }

    companion object {
        /** The loader built last. */
        lateinit var instance: GlideImageLoader
            /**
             * Reading this before any loader is built throws UninitializedPropertyAccessException.
             */
            private set
    }
}

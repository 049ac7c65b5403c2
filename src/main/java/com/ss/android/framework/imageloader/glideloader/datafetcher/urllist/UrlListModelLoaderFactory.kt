/*
 * Registers UrlListModelLoader with Glide. Every build call creates a new loader that shares the
 * application context and one Call.Factory. When no client was passed, all loaders share a single
 * OkHttpClient that is created lazily on first use.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher.urllist

import android.content.Context
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.ss.android.framework.imageloader.base.source.ImageSource
import okhttp3.Call
import okhttp3.OkHttpClient
import java.io.InputStream

class UrlListModelLoaderFactory(context: Context, private val httpClient: Call.Factory?) : ModelLoaderFactory<ImageSource, InputStream> {

    private val appContext = context.applicationContext

    /**
     * The lazy internalClient is only touched when httpClient is null, so supplying a client never
     * creates the fallback OkHttpClient.
     */
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ImageSource, InputStream> =
            UrlListModelLoader(appContext, httpClient ?: internalClient)

    /**
     * Loaders hold nothing of their own to release, and the shared client outlives any single
     * factory.
     */
    override fun teardown() {
        // nothing to do
    }

    companion object {
        // Shared fallback client, used when no client is supplied
        val internalClient: Call.Factory by lazy { OkHttpClient() }
    }


}

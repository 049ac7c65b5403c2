/*
 * Does the same job as the Retrofit-based list loader, but hands each ImageSource to a
 * UrlListFetcher. That fetcher downloads through the supplied okhttp Call.Factory. Only sources
 * with at least one url are handled.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher.urllist

import android.content.Context
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import com.ss.android.framework.imageloader.base.source.ImageSource
import okhttp3.Call
import java.io.InputStream

class UrlListModelLoader(context: Context, private val httpClient: Call.Factory) : ModelLoader<ImageSource, InputStream> {
    private val appContext = context.applicationContext

    override fun buildLoadData(model: ImageSource, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        return ModelLoader.LoadData(ObjectKey(model),
                UrlListFetcher(appContext, httpClient, model))
    }

    override fun handles(model: ImageSource): Boolean {
        // An ImageSource with no urls falls through to other loaders or fails, rather than
        // reaching UrlListFetcher.
        return !model.urlList().isEmpty()
    }

}

/*
 * Serves ImageSource models through Glide by pairing each model with a RetrofitFetcher. The
 * fetcher gets the application context, the retrofitClient and the clientType. The model itself is
 * the cache key. Models whose url list is empty are declined.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher.urllist

import android.content.Context
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import com.bytedance.retrofit2.a.a_2
import com.ss.android.framework.imageloader.base.source.ImageSource
import com.ss.android.framework.imageloader.base.statistics.ClientType
import com.ss.android.framework.imageloader.glideloader.datafetcher.RetrofitFetcher
import java.io.InputStream

class RetrofitUrlListModelLoader(context: Context,
                                 private val retrofitClient: a_2,
                                 private val clientType: ClientType) : ModelLoader<ImageSource, InputStream> {
    private val appContext = context.applicationContext

    override fun buildLoadData(model: ImageSource, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        // ObjectKey compares the model with equals/hashCode, so two ImageSource instances share
        // cache entries only when ImageSource equality says they match.
        return ModelLoader.LoadData(ObjectKey(model),
                RetrofitFetcher(appContext, retrofitClient, clientType, model))
    }

    override fun handles(model: ImageSource): Boolean {
        // Rejecting empty url lists means a RetrofitFetcher is never built for a source with
        // nothing to download.
        return !model.urlList().isEmpty()
    }

}

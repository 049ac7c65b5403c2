/*
 * Plugs GlideUrl models into Glide. For each url it builds load data keyed by an ObjectKey of the
 * url itself. The fetcher is a UrlFetcher that gets the context, retrofitClient and clientType
 * unchanged.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher.url

import android.content.Context
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import com.bytedance.retrofit2.a.a_2
import com.ss.android.framework.imageloader.base.statistics.ClientType
import java.io.InputStream

class UrlModelLoader(context: Context, private val clientType: ClientType, private val retrofitClient: a_2) : ModelLoader<GlideUrl, InputStream> {

    private val appContext = context


    override fun buildLoadData(url: GlideUrl, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> {
        // The cache key depends only on the url, so width, height and options never change which
        // cache entry a request maps to.
        return ModelLoader.LoadData(ObjectKey(url),
            UrlFetcher(appContext, retrofitClient, clientType, url))
    }

    override fun handles(model: GlideUrl): Boolean {
        // Accepts every GlideUrl without inspecting it.
        return true
    }

}

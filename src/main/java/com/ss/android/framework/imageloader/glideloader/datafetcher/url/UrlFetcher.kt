package com.ss.android.framework.imageloader.glideloader.datafetcher.url

import android.content.Context
import com.bumptech.glide.load.model.GlideUrl
import com.bytedance.retrofit2.a.a_2
import com.ss.android.framework.imageloader.base.source.ImageSource
import com.ss.android.framework.imageloader.base.statistics.ClientType
import com.ss.android.framework.imageloader.glideloader.datafetcher.urllist.UrlListFetcher

/** Fetches the picture at one url through the app's TTNet client ([clientType] names its stack). */
class UrlFetcher(context: Context, client: a_2, val clientType: ClientType, url: GlideUrl) :
    UrlListFetcher(context, client, ImageSource(listOf(url.toStringUrl())))

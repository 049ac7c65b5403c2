package com.ss.android.framework.imageloader.glideloader.datafetcher

import android.content.Context
import com.bytedance.retrofit2.a.a_2
import com.ss.android.framework.imageloader.base.source.ImageSource
import com.ss.android.framework.imageloader.base.statistics.ClientType
import com.ss.android.framework.imageloader.glideloader.datafetcher.urllist.UrlListFetcher

/** Fetches the first answering address of a source through the app's TTNet client ([clientType] names its stack). */
class RetrofitFetcher(context: Context, client: a_2, val clientType: ClientType, source: ImageSource) :
    UrlListFetcher(context, client, source)

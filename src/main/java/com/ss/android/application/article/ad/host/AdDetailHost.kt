package com.ss.android.application.article.ad.host

import com.ss.android.application.article.ad.model.ad.AdInfo

/** A page that shows an ad's detail: the ad it shows, or null. */
interface AdDetailHost {
    fun getDetailAd(): AdInfo?
}

package com.ss.android.application.article.share.core

import android.app.Activity

/**
 * Shortens a shared page's url for the share text; the registry hands out the app's service.
 */
interface ShortUrlService {
    /**
     * Tells [callback] the short url of [url] (on the main thread), or that there is none.
     * @param force whether to ask again for a url shortened before
     */
    fun shorten(activity: Activity, url: String, callback: ShortUrlCallback, force: Boolean)
}

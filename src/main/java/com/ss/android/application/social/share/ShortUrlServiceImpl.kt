package com.ss.android.application.social.share

import android.app.Activity
import com.ss.android.application.article.share.core.ShortUrlCallback
import com.ss.android.application.article.share.core.ShortUrlService

/**
 * The app's short url service. The app's server offers no url shortener, so there is never a short
 * url: the callback hears a failure and the share text carries the page's full url.
 */
class ShortUrlServiceImpl : ShortUrlService {
    override fun shorten(activity: Activity, url: String, callback: ShortUrlCallback, force: Boolean) {
        callback.onFailure()
    }
}

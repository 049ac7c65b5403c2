/*
 * Claims any share request that carries a buzzProfile; in the manager's chain it is asked only
 * after the article interceptor declines.
 */
package com.ss.android.application.article.share.refactor.intercepter

import android.content.Context
import com.ss.android.application.article.share.refactor.sharepayload.ShareContext

/**
 * This interceptor handles share requests that carry a profile
 */
class ShareRequestInterceptor(shareRequest: ShareContext) : ShareActionInterceptor(shareRequest) {
    override fun shouldIntercept(): Boolean {
        return shareRequest.buzzProfile != null
    }

    override suspend fun intercept(context: Context) {
    }
}

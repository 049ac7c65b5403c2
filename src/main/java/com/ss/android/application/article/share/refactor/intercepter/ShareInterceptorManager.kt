/*
 * Picks the first interceptor in a fixed chain that claims a share request and runs it in a
 * coroutine tied to the activity.
 */
package com.ss.android.application.article.share.refactor.intercepter

import android.content.Context
import com.ss.android.application.article.share.refactor.ShareAvailability
import com.ss.android.application.article.share.refactor.sharepayload.ShareContext
import com.ss.android.network.threadpool.ThreadPool
import com.ss.android.uilib.base.ActivityCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ShareInterceptorManager(shareRequest: ShareContext) {
    /**
     * List order is priority: the article interceptor is asked before the profile one, so a
     * request matching both takes the article path.
     */
    private val interceptors: MutableList<ShareActionInterceptor> = mutableListOf(
        ArticleShareActionInterceptor(shareRequest),
        ShareRequestInterceptor(shareRequest),
        // Add more interceptor to this chain
    )

    fun hasInterceptor(): Boolean {
        if (!ShareAvailability.isEnabled()) {
            return false
        }
        return findInterceptor() != null
    }

    /**
     * Returns at once. The search runs again inside the coroutine on the thread pool dispatcher,
     * and if no interceptor matches, nothing runs; the ShareAvailability check is made only in
     * hasInterceptor.
     */
    fun intercept(context: Context) {
        CoroutineScope(ActivityCoroutineContext.get(context) + ThreadPool.dispatcher()).launch {
            findInterceptor()?.intercept(context)
        }
    }

    /**
     * shouldIntercept may store state on the interceptor, so each call here can change that state.
     */
    fun findInterceptor(): ShareActionInterceptor? {
        for (interceptor in interceptors) {
            if (interceptor.shouldIntercept()) {
                return interceptor
            }
        }
        return null
    }
}

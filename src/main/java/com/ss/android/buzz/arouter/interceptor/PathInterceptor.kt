package com.ss.android.buzz.arouter.interceptor

import android.content.Context
import com.bytedance.router.IInterceptor
import com.bytedance.router.RouteIntent

/** Removes a trailing slash from a browser link's path, so "…/page/" and "…/page" are one page. */
class PathInterceptor : IInterceptor {
    override fun intercept(context: Context?, routeIntent: RouteIntent): Boolean {
        val url = routeIntent.url ?: return false
        val queryStart = url.indexOf('?').let { if (it < 0) url.length else it }
        val path = url.substring(0, queryStart)
        if (path.endsWith("/") && !path.endsWith("://")) {
            routeIntent.url = path.trimEnd('/') + url.substring(queryStart)
        }
        return false
    }
}

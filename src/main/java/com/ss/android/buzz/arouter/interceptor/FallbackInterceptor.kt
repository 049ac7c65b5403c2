package com.ss.android.buzz.arouter.interceptor

import android.content.Context
import android.net.Uri
import com.bytedance.router.IInterceptor
import com.bytedance.router.RouteIntent

/** Takes a browser link that has no scheme at all: it cannot be opened, so it goes no further. */
class FallbackInterceptor : IInterceptor {
    override fun intercept(context: Context?, routeIntent: RouteIntent): Boolean {
        val url = routeIntent.url ?: return true
        return Uri.parse(url).scheme.isNullOrEmpty()
    }
}

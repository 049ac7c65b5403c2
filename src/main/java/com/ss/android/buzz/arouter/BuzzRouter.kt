package com.ss.android.buzz.arouter

import android.content.Context
import android.net.Uri
import com.bytedance.router.IInterceptor
import com.bytedance.router.RouteIntent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Passes a link to its registered handlers in order until one opens it. BrowserRouter holds the
 * interceptors that in-app browser links go through.
 */
class BuzzRouter private constructor() {
    interface Handler {
        fun handle(context: Context, uri: Uri): Boolean
    }

    private val handlers = CopyOnWriteArrayList<Handler>()

    fun register(handler: Handler) {
        if (handlers.none { it.javaClass == handler.javaClass }) {
            handlers.add(handler)
        }
    }

    fun open(context: Context, uri: Uri): Boolean = handlers.any { it.handle(context, uri) }

    companion object {
        private val instance = BuzzRouter()

        fun getInstance(): BuzzRouter = instance
    }

    /** The browser's router: its interceptors see each browser link and may change or take it. */
    class Router {
        private val interceptors = CopyOnWriteArrayList<IInterceptor>()

        fun addInterceptor(interceptor: IInterceptor) {
            if (interceptors.none { it.javaClass == interceptor.javaClass }) {
                interceptors.add(interceptor)
            }
        }

        fun getInterceptors(): List<IInterceptor> = interceptors.toList()

        /** The link after the interceptors, or null when one took it. */
        fun route(context: Context, url: String): String? {
            val routeIntent = RouteIntent(url)
            return if (interceptors.any { it.intercept(context, routeIntent) }) null else routeIntent.url
        }
    }

    object BrowserRouter {
        val router = Router()
    }
}

/*
 * Keeps one result callback per Flutter route name in a plain HashMap, so registering a name again
 * replaces the earlier callback; callbacks returns that same map, not a copy.
 */
package com.ss.android.application.app.core.init.flutter

object FlutterRouteRegistry {
    private val routeCallbacks = hashMapOf<String, RouteCallback>()

    val callbacks: HashMap<String, RouteCallback>
        get() = routeCallbacks

    fun registerCallback(routeName: String, callBack: RouteCallback) {
        routeCallbacks.put(routeName, callBack);
    }

    fun unregisterCallback(routeName: String) {
        routeCallbacks.remove(routeName)
    }

    interface RouteCallback {
        fun onResult(result: Map<String, Any?>?)
    }
}

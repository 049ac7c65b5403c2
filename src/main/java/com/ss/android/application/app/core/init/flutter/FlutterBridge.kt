/*
 * Connects the app to the Flutter business service provided by the flutter_business dynamic
 * feature. Each entry point fetches that service through FeatureServiceLoader and does nothing
 * when it comes back null. init passes the service a callback whose route handler forwards native
 * URLs to SchemaDispatcher. openRouteWithCallback first stores a result callback in
 * FlutterRouteRegistry under the route name, then opens the route.
 */
package com.ss.android.application.app.core.init.flutter

import android.app.Application
import android.content.Context
import com.bytedance.i18n.flutter.business.service.FlutterBusinessService
import com.bytedance.i18n.flutter.business.service.FlutterServiceCallback
import com.bytedance.i18n.flutter.business.service.route.NativeRouteHandler
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.schema.SchemaDispatcher
import com.ss.android.utils.kit.Logger

object FlutterBridge {
    //初始化
    @JvmStatic
    fun init(application: Application) {
        // If the feature is not installed yet, setup is skipped, and nothing here calls it again
        // later.
        val flutterService = getService(FlutterBusinessService::class.java) ?: return
        flutterService.setup(application, object : FlutterServiceCallback() {
            override fun getNativeRouteHandler(): NativeRouteHandler {
                return object : NativeRouteHandler {
                    override fun openNativeRoute(
                        context: Context,
                        openUrl: String,
                        map: Map<String?, Any?>?
                    ) {
                        Logger.log("FlutterHelper", "handleNativeRoute: $openUrl")
                        // Dispatches against the application instance with null as the third
                        // argument, rather than using the context passed to the handler.
                        SchemaDispatcher.getInstance().dispatch(BaseApplication.getInstance(), openUrl, null)
                    }
                }
            }
        })
    }

    //获取服务
    @JvmStatic
    fun <T : Any> getService(clazz: Class<T>): T? {
        return FeatureServiceLoader.getFeatureService("flutter_business", clazz)
    }

    /**
     * 打开flutter路由页面
     *
     * @param context 当前的上下文对象
     * @param pageRoute 要打开的flutter路由
     * @param map 打开flutter的参数map
     */
    @JvmStatic
    fun openRoute(context: Context, pageRoute: String, map: HashMap<String, Any>?) {
        val service = getService(FlutterBusinessService::class.java)
        if (service != null) {
            service.openRoute(context, pageRoute, map)
        }
    }

    /**
     * 打开flutter路由页面，并为该路由注册回调
     *
     * @param context 当前的上下文对象
     * @param pageRoute 要打开的flutter路由
     * @param map 打开flutter的参数map
     * @param callBack 为该路由注册的回调
     */
    @JvmStatic
    fun openRouteWithCallback(context: Context, pageRoute: String,
                              map: HashMap<String, Any>?,
                              callBack: FlutterRouteRegistry.RouteCallback) {
        // Registration happens before the service check. A later registration for the same route
        // name replaces this callback.
        FlutterRouteRegistry.registerCallback(pageRoute, callBack)
        val service = getService(FlutterBusinessService::class.java)
        if (service != null) {
            service.openRoute(context, pageRoute, map)
        }
    }
}

/*
 * Stores the application context and a wrapped dependency provider, both set by init. It then
 * hands out a network service and API objects, each built on first request and kept in
 * ServiceLocator under its class so later calls reuse it. init must come first, because each
 * getter that builds an object reads the lateinit fields. Dependencies drive the build order:
 * ApiClient pulls in the network service, and DataApi and FrameApi both pull in the shared
 * RequestApi.
 */
package com.bytedance.ttnet_wrapper

import android.annotation.SuppressLint
import android.content.Context
import com.bytedance.ttnet.config.TTNetConfig
import com.bytedance.ttnet_wrapper.apiclient.ApiClient
import com.bytedance.ttnet_wrapper.apiclient.RequestApi
import com.bytedance.ttnet_wrapper.apiclient.RequestApiImpl
import com.bytedance.ttnet_wrapper.apiclient.data.DataApi
import com.bytedance.ttnet_wrapper.apiclient.data.DataApiFactory
import com.bytedance.ttnet_wrapper.apiclient.impl.ApiClientFactory
import com.bytedance.ttnet_wrapper.apiclient.frame.FrameApi
import com.bytedance.ttnet_wrapper.apiclient.frame.FrameApiFactory
import com.bytedance.ttnet_wrapper.depend.AppScopeDependProvider
import com.bytedance.ttnet_wrapper.depend.ProviderWrapper
import com.bytedance.ttnet_wrapper.locator.ServiceLocator

/**
 * 1.初始化TTNet,传入必备的常量和参数
 * 2.提供外界访问TTNet服务的接口
 */
@SuppressLint("CI_StaticFieldLeak", "StaticFieldLeak")
object TTNetDependencies {
    //内部持有applicationContext,因此传入的context不会泄露
    private lateinit var sAppContext: Context
    /**
     * The provider passed to init, wrapped in ProviderWrapper. It is consulted only when the
     * network service or RequestApi is first built.
     */
    private lateinit var sAppScopeDependProvider: AppScopeDependProvider

    /**
     * 初始化,保存applicationContext并包装依赖提供者
     */
    fun init(context: Context, provider: AppScopeDependProvider) {
        sAppContext = context.applicationContext
        sAppScopeDependProvider = ProviderWrapper(provider)
    }

    //初始化基础的网络服务,需要在init后手动调用
    fun initServices() {
        // Gets or builds the network service through the locator, then initializes it with the
        // stored context.
        getNetworkService().initialize(sAppContext)
    }

    /**
     * 网络是否初始化好了
     */
    val isReady: Boolean
        get() = getNetworkService().isReady

    fun getNetworkService(): NetworkService {
        var service = ServiceLocator[NetworkService::class.java]
        if (service == null) {
            // Whatever put returns becomes this method's result.
            service = ServiceLocator.put(NetworkService::class.java, NetworkServiceImpl(sAppScopeDependProvider))
        }
        return service
    }

    fun getApiClient(): ApiClient {
        var apiClient = ServiceLocator[ApiClient::class.java]
        if (apiClient == null) {
            // Calling getNetworkService here makes sure the network service exists before the
            // client is built from it.
            apiClient = ServiceLocator.put(ApiClient::class.java, ApiClientFactory(sAppContext,getNetworkService()))
        }
        return apiClient
    }

    fun getRequestApi(): RequestApi {
        var api = ServiceLocator[RequestApi::class.java]
        if (api == null) {
            val provider = sAppScopeDependProvider.networkInfoProvider
            val appLogProvider = sAppScopeDependProvider.appLogProvider
            // Both providers are read only on this first build. Later calls return the cached
            // RequestApi.
            api = ServiceLocator.put(RequestApi::class.java, RequestApiImpl(provider, appLogProvider))
        }
        return api
    }

    fun getDataApi(): DataApi {
        var dataApi = ServiceLocator[DataApi::class.java]
        if (dataApi == null) {
            // Shares the single cached RequestApi with getFrameApi.
            dataApi = ServiceLocator.put(DataApi::class.java, DataApiFactory(getRequestApi()))
        }
        return dataApi
    }

    fun getFrameApi(): FrameApi {
        var frameApi = ServiceLocator[FrameApi::class.java]
        if (frameApi == null) {
            frameApi = ServiceLocator.put(FrameApi::class.java, FrameApiFactory(getRequestApi()))
        }
        return frameApi
    }

    /**
     * 设置TTNet配置的开关
     */
    fun setConfigFlag(isInHouse: Boolean) {
        // Only sets a static flag, so it does not depend on init.
        TTNetConfig.enabled = isInHouse
    }

    /**
     * 设置TTNet配置的值,需要先调用init
     */
    fun setConfigValue(value: String) {
        // Reads sAppContext, so calling this before init throws.
        TTNetConfig.getInstance(sAppContext).value = value
    }
}

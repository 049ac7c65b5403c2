/*
 * Runs start-up wiring in a fixed order: every module init adapter found in the component registry
 * gets its init() call in turn, then the browser is configured from the app config, and a context
 * provider, when one is registered, is handed to the provider manager.
 */
package com.ss.android.application.app.core.init.module

import com.bytedance.i18n.registry.ComponentRegistry
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.buzz.browser2.BrowserConfig
import com.ss.base.provider.ContextProvider
import com.ss.base.provider.ContextProviderManager

object ModuleInitializer {
    @JvmStatic
    fun initModules() {
        val moduleAdapters = ComponentRegistry.instanceIterator(IModuleInitAdapter::class.java)
        while (moduleAdapters.hasNext()) {
            val adapter = moduleAdapters.next()
            adapter.init()
        }

        BrowserConfig.init(AppConfig.config)

        // getOrNull yields null when no provider exists, so registration is skipped.
        val contextProvider = ComponentRegistry.getOrNull(ContextProvider::class.java)
        if (null != contextProvider) {
            ContextProviderManager.getInstance().register(contextProvider)
        }
    }
}

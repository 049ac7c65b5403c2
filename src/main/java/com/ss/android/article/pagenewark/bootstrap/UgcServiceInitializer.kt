/*
 * Starts UGC bootstrap, then wires registered components into the UGC module: the upload service
 * if one is registered, and every upload extension in the registry's iteration order.
 */
package com.ss.android.article.pagenewark.bootstrap

import com.bytedance.i18n.registry.ComponentRegistry
import com.ss.android.application.ugc.UgcBootstrap
import com.ss.android.article.ugc.UgcModule
import com.ss.android.article.ugc.service.UgcUploadService
import com.ss.android.article.ugc.upload.service.UploadServiceExtension

/**
 * UGC 服务初始化。
 */
object UgcServiceInitializer {

    /**
     * 注册所有 UGC 服务。
     */
    @JvmStatic
    fun registerUgcServices() {
        UgcBootstrap.init()

        // 核心服务
        val uploadService = ComponentRegistry.getOrNull(UgcUploadService::class.java)
        // With no registered upload service, the module's setter is not called.
        if (uploadService != null) {
            UgcModule.getInstance().setUploadService(uploadService)
        }

        // 扩展服务
        val extensionIterator = ComponentRegistry.instanceIterator(UploadServiceExtension::class.java)
        while (extensionIterator.hasNext()) {
            val extension = extensionIterator.next()
            UgcModule.getInstance().addExtension(extension)
        }
    }
}

/*
 * Looks up a registered component only when the named dynamic feature reports itself installed, so
 * callers get null rather than a lookup before installation.
 */
package com.ss.android.application.app.core.init.flutter

import com.bytedance.i18n.registry.ComponentRegistry
import com.ss.android.commons.dynamic.installer.DynamicInstaller

object FeatureServiceLoader {

    /**
     * 获取指定featurename的服务
     * 如果feature未安装成功，返回null
     */
    @JvmStatic
    fun <T : Any> getFeatureService(featureName: String, clazz: Class<T>): T? {
        return if (DynamicInstaller.isInstalled(featureName)) {
            ComponentRegistry.getOrNull(clazz)
        } else {
            null
        }
    }
}

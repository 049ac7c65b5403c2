/*
 * Sets the image download manager's app name from the app_name string resource, but only when the
 * app config enables it; otherwise the manager is left unchanged.
 */
package com.ss.android.article.pagenewark.bootstrap

import com.ss.android.article.master.R
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.framework.AppInit
import com.ss.android.framework.image.Configurator
import com.ss.android.framework.image.manager.ImageDownloadManager

/**
 * Configures the app-specific app name on the image download manager.
 */
class AppNameConfigurer: Configurator<ImageDownloadManager> {
    override fun configure(thisObj: ImageDownloadManager) {
        if (AppConfig.appNameEnabled) {
            val name = AppInit.sApplication.getString(R.string.app_name)
            thisObj.setAppName(name)
        }
    }
}

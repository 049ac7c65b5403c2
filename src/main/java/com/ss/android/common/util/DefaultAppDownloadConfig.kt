/*
 * Supplies AppDownloader.init with a configuration that provides no download handler and reports
 * itself as not enabled.
 */
package com.ss.android.common.util

import android.content.Context
import com.ss.android.socialbase.appdownloader.depend.AppDownloadConfig
import com.ss.android.socialbase.appdownloader.depend.AppDownloadHandler

class DefaultAppDownloadConfig : AppDownloadConfig {
    override fun getDownloadHandler(context: Context): AppDownloadHandler? {
        return null
    }

    override fun isEnabled(): Boolean {
        return false
    }
}

/*
 * Writes a debug log line, tagged "AppDownLoadUtil", with the download's name and status each time
 * the downloader reports a status change.
 */
package com.ss.android.common.util

import com.ss.android.socialbase.appdownloader.depend.IAppDownloadStatusDepend
import com.ss.android.socialbase.downloader.model.DownloadInfo
import com.ss.android.utils.kit.Logger

/**
 * Logs each status change of the app's downloads.
 */
class AppDownloadStatusDepend : IAppDownloadStatusDepend {
    override fun onStatusChanged(info: DownloadInfo) {
        Logger.d("AppDownLoadUtil", "${info.name} status ${info.status}")
    }
}

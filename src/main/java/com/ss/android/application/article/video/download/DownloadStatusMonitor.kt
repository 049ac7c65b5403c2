/*
 * Reports, on a background dispatcher, whether a finished download left its file behind. Null and
 * unfinished progress events are dropped. For the rest it checks the file URI, the final file and
 * a ".temp" sibling under the event key, adds the key, cache directory path and free space, and
 * sends all of it as one "track_download_result" event.
 */
package com.ss.android.application.article.video.download

import com.ss.android.application.article.share.item.ShareDownloadUtil
import com.ss.android.application.social.CacheDirUtils
import com.ss.android.framework.AppInit
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.v3.EventV3
import com.ss.android.network.threadpool.ThreadPool
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object DownloadStatusMonitor {

    /**
     * Complete means progress equals total, so 100 of 100 counts and 40 of 100 does not; a null
     * event is never complete.
     */
    private fun isDownloadComplete(event: DownloadStateHelper.DownloadProgressEvent?) = event?.let {
        it.progress == it.total
    } ?: false

    fun reportSdkDownloadStatus(event: DownloadStateHelper.DownloadProgressEvent?) {
        if (event == null) {
            return
        }
        CoroutineScope(ThreadPool.dispatcher).launch {
            if (!isDownloadComplete(event)) {
                return@launch
            }
            val map = LinkedHashMap<String, Any?>()
            val downloadFileUri = ShareDownloadUtil.getFileUri(event.mKey)
            val downloadFileExist = ShareDownloadUtil.fileExists(event.mKey)
            val downloadTempFileExist = ShareDownloadUtil.fileExists(event.mKey + ".temp")
            // This flag depends only on whether a URI can be built for the key, which is separate
            // from the direct file check behind download_file_exists.
            if (downloadFileUri == null) {
                map["file_exists"] = 0
            } else {
                map["file_exists"] = 1
            }
            map["temp_file_exists"] = if (downloadTempFileExist == true) {
                1
            } else {
                0
            }
            map["download_file_exists"] = if (downloadFileExist == true) {
                1
            } else {
                0
            }
            map["fileKey"] = event.mKey
            val appCacheDir = CacheDirUtils.getAppCacheDir(AppInit.sApplication, true)
            map["savePath"] = appCacheDir.absolutePath
            // If reading free space throws, the event still goes out, just without a freeSpace
            // entry.
            try {
                map["freeSpace"] = CacheDirUtils.getAppCacheDir(AppInit.sApplication, true).freeSpace
            } catch (e: java.lang.Exception) {

            }
            EventReporter.report(EventV3("track_download_result").also {
                it.combineMapV3(map)
            })
        }
    }

}

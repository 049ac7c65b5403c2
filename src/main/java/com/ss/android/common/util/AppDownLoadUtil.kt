/*
 * Downloads an update APK into a pre-APK directory and, when a progress dialog is open, hands the
 * finished file to the share flow. tryDownLoad runs on an IO coroutine: it looks for an already
 * completed copy, asks the server for the download URL (skipped within 24 hours of the last fetch
 * when a local copy exists), picks and creates a storage directory, may show a dialog, and queues
 * a task with the single shared listener. The listener reports events, drives the dialog's
 * progress, and on success dismisses the dialog, starts sharing and deletes copies left by the
 * previous URL. State carried between runs lives in BuzzSpModel (latest URL, last fetch time, last
 * downloaded URL) and in the shareDialog and appContext fields.
 */
package com.ss.android.common.util

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.permission.AppPermissionHelper
import com.ss.android.application.article.share.ShareDialog
import com.ss.android.article.master.R
import com.ss.android.buzz.BuzzSpModel
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.buzz.share.FileShareSummary
import com.ss.android.buzz.share.shareApk
import com.ss.android.buzz.share.ShareApkUtils
import com.ss.android.framework.AppInit
import com.ss.android.framework.module.CommonConstantsModule
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.network.AbsNetworkClient
import com.ss.android.network.threadpool.ThreadPool
import com.ss.android.socialbase.appdownloader.AppDownloadUtils
import com.ss.android.socialbase.appdownloader.AppDownloader
import com.ss.android.socialbase.appdownloader.AppTaskBuilder
import com.ss.android.socialbase.downloader.cache.DownloadCache
import com.ss.android.socialbase.downloader.downloader.DownloadIdGenerator
import com.ss.android.socialbase.downloader.downloader.Downloader
import com.ss.android.socialbase.downloader.exception.BaseException
import com.ss.android.socialbase.downloader.listener.DownloadListener
import com.ss.android.socialbase.downloader.model.DownloadInfo
import com.ss.android.socialbase.downloader.utils.FileDownloadUtils
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.RequestContext
import com.ss.android.utils.app.UrlBuilder
import com.ss.android.utils.file.AppFileProvider
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import java.io.File
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Instances hold the per-download UI state, while the directory and lookup helpers sit in the
 * companion so they work without an instance.
 */
class AppDownLoadUtil {
    /**
     * Must be assigned before a download finishes with the dialog open, because onSuccess reads
     * it; reading it unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var eventParamHelper: EventParamHelper
    /**
     * Non-null only while a dialog shown by tryDownLoad is open; the listener uses it to decide
     * whether to update progress, toast a failure and start sharing.
     */
    private var shareDialog: ShareDialog? = null
    val networkClient: AbsNetworkClient = AbsNetworkClient.getDefault()
    var requestContext: RequestContext = CommonConstantsModule.provideRequestContext()
    /**
     * Replaced by every tryDownLoad call and used by onSuccess as the context for the share step.
     */
    private var appContext: Context? = null

    /**
     * One listener serves every task queued from this object, so startTime always holds the time
     * of the most recent onStart.
     */
    private val downloadListener = object : DownloadListener() {
        private var startTime: Long = 0

        override fun onFirstStart(downloadInfo: DownloadInfo?) {
            super.onFirstStart(downloadInfo)
            downloadInfo?.run {
                EventReporter.report(
                    BuzzEvents.ApkDownloadEvent("first_start", name)
                )
            }
        }

        override fun onFailed(downloadInfo: DownloadInfo?, baseException: BaseException?) {
            super.onFailed(downloadInfo, baseException)
            shareDialog?.let {
                ToastUtils.show(R.string.buzz_download_failed, 0)
                if (downloadInfo != null) {
                    EventReporter.report(
                        BuzzEvents.ApkDownloadEvent("failed", downloadInfo.name)
                    )
                }
                it.dismiss()
                shareDialog = null
            }

            // Runs on every failure, whether or not a dialog was open.
            ApkCacheCleaner.clean(AppInit.sApplication, true)
        }

        override fun onFirstSuccess(downloadInfo: DownloadInfo?) {
            super.onFirstSuccess(downloadInfo)
            downloadInfo?.run {
                EventReporter.report(
                    BuzzEvents.ApkDownloadEvent("first_success", name)
                )
            }
        }

        override fun onProgress(downloadInfo: DownloadInfo?) {
            shareDialog?.let {
                downloadInfo?.run {
                    // Byte counts are Long in DownloadInfo and are narrowed to Int for the dialog.
                    it.setProgress(curBytes.toInt())
                    it.setMax(totalBytes.toInt())
                }
            }
        }

        override fun onStart(downloadInfo: DownloadInfo?) {
            super.onStart(downloadInfo)
            startTime = System.currentTimeMillis()
            downloadInfo?.run {
                EventReporter.report(
                    BuzzEvents.ApkDownloadEvent("start", name)
                )
            }
        }

        override fun onSuccess(downloadInfo: DownloadInfo?) {
            super.onSuccess(downloadInfo)
            // The share step only happens when a dialog is open, that is when tryDownLoad ran with
            // showDialog true and a top activity existed.
            shareDialog?.run {
                dismiss()
                this@AppDownLoadUtil.shareDialog = null
                // If prepareShareApk returns null, nothing is shared, although the dialog has
                // already been dismissed.
                ShareApkUtils.prepareShareApk(
                    AppInit.sApplication, AppFileProvider.getAuthority(
                        AppInit.sApplication
                    ), eventParamHelper
                )?.let { apkShareInfo ->
                    appContext?.let { context ->
                        FileShareSummary(apkShareInfo.apkUri).also {
                            it.extras.putAll(
                                apkShareInfo.extraMap
                            )
                        }.let { fileShareSummary ->
                            shareApk(
                                fileShareSummary,
                                context,
                                EventParamHelper(eventParamHelper, "pre_apk"),
                                "pre_apk"
                            ) { _, _ ->

                            }
                        }
                    }
                }
            }
            downloadInfo?.run {
                // If onStart never fired on this listener, startTime is still 0 and the duration
                // equals the current epoch time in milliseconds.
                val duration = System.currentTimeMillis() - startTime
                EventReporter.report(BuzzEvents.ApkDownloadEvent("success", name, duration))
                val lastPreApkUrl = BuzzSpModel.lastGetApkInfoUrl.value
                cleanupStaleApks(
                    this,
                    lastPreApkUrl
                )
                // Recording this URL lets the next success see whether the download URL changed.
                BuzzSpModel.lastGetApkInfoUrl.value = url
            }
        }
    }


    companion object {

        /**
         * Returns the target path of a usable download for the stored latest URL, trying the
         * shared external directory (only when mounted and permission 5 is granted), then the
         * app's external files directory, then internal storage; the first record passing
         * isRetryable with a non-empty path wins. Example: a shared-directory record whose file
         * was deleted fails isRetryable, so the search falls through to the external files
         * directory.
         */
        fun resolvePreApkPath(context: Context): String? {
            val url = BuzzSpModel.latestApkUrl.value ?: return null
            if (TextUtils.isEmpty(url)) {
                return null
            }
            var cacheDownloadInfo: DownloadInfo? = null
            var tempDownloadInfo: DownloadInfo?
            var tempStoragePath: String? = null
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                if (AppPermissionHelper.isGranted(5)) {
                    tempDownloadInfo =
                        findDownloadInfoByUrlAndPath(
                            context,
                            url,
                            getExternalPreApkDir()
                        )
                    if (tempDownloadInfo != null) {
                        // A found record that fails isRetryable is dropped so the search moves on
                        // to the next directory.
                        cacheDownloadInfo = if (isRetryable(tempDownloadInfo)) {
                            tempDownloadInfo
                        } else {
                            null
                        }
                        tempStoragePath = cacheDownloadInfo?.targetFilePath
                        if (!TextUtils.isEmpty(tempStoragePath)) {
                            return tempStoragePath
                        }
                    }
                }
                val externalFilesDir = getExternalFilesPreApkDir(context)
                if (!TextUtils.isEmpty(externalFilesDir)) {
                    tempDownloadInfo =
                        findDownloadInfoByUrlAndPath(context, url, externalFilesDir!!)
                    if (tempDownloadInfo != null) {
                        cacheDownloadInfo = if (isRetryable(tempDownloadInfo)) {
                            tempDownloadInfo
                        } else {
                            null
                        }
                        tempStoragePath = cacheDownloadInfo?.targetFilePath
                        if (!TextUtils.isEmpty(tempStoragePath)) {
                            return tempStoragePath
                        }
                    }
                }
            }
            tempDownloadInfo =
                findDownloadInfoByUrlAndPath(context, url, getInternalPreApkDir(context))
            if (tempDownloadInfo != null) {
                cacheDownloadInfo = if (isRetryable(tempDownloadInfo)) {
                    tempDownloadInfo
                } else {
                    null
                }
                tempStoragePath = cacheDownloadInfo?.targetFilePath
                return tempStoragePath
            }
            // Any non-empty path already returned, so this value is null or empty.
            return tempStoragePath
        }

        /**
         * True only for a non-null record whose status is -3 and whose file is present at savePath
         * plus name; resolvePreApkPath uses it to accept a cached file and tryDownLoad to skip
         * queuing a new task.
         */
        fun isRetryable(downloadInfo: DownloadInfo?): Boolean {
            return downloadInfo != null && downloadInfo.status == -3 && FileDownloadUtils.isFileExists(
                downloadInfo.savePath, downloadInfo.name, false
            )
        }

        /**
         * Uses the same directory choice as ensurePreApkDir, which also creates that directory as
         * a side effect; null when no directory could be prepared.
         */
        private fun findDownloadInfoByUrl(context: Context, url: String): DownloadInfo? {
            val dirPath = ensurePreApkDir(context)
            return if (dirPath != null) {
                findDownloadInfoByUrlAndPath(context, url, dirPath)
            } else null
        }

        private fun findDownloadInfoByUrlAndPath(
            context: Context,
            downloadUrl: String,
            dirPath: String
        ):
                DownloadInfo? {
            // 先按 url 和目录查找，找不到再按 id 从缓存中查找
            var downloadInfo: DownloadInfo? =
                Downloader.getInstance(context).getDownloadInfo(downloadUrl, dirPath)
            if (downloadInfo == null) {
                // A fresh DownloadCache is built for each fallback lookup.
                val downloadCache = DownloadCache()
                val id = DownloadIdGenerator.generateId(downloadUrl, dirPath)
                // An id of 0 is taken as no usable id, so the cache is not queried.
                if (id != 0) {
                    downloadInfo = downloadCache.getDownloadInfo(id)
                }
            }
            return downloadInfo
        }

        /**
         * Picks the shared external directory when storage is mounted and permission 5 is granted,
         * otherwise the external files directory if it is non-empty, otherwise internal storage,
         * then makes sure the directory exists.
         */
        private fun ensurePreApkDir(context: Context): String? {
            var dirPath: String?
            try {
                dirPath = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                    if (AppPermissionHelper.isGranted(5)) {
                        getExternalPreApkDir()
                    } else {
                        getExternalFilesPreApkDir(context).let {tempPath ->
                            if (TextUtils.isEmpty(tempPath))
                            getInternalPreApkDir(context)
                            else
                                tempPath
                        }
                    }
                } else {
                    getInternalPreApkDir(context)
                }

                val dir = File(dirPath)
                // A plain file sitting at the directory path is removed so mkdirs can create the
                // directory there.
                if (dir.exists() && !dir.isDirectory) {
                    dir.delete()
                }
                dir.mkdirs()
            } catch (e: Exception) {
                // Any exception while choosing or creating the directory yields null, and
                // tryDownLoad then queues nothing.
                dirPath = null
            }

            return dirPath
        }

        /**
         * All three directory helpers end in the same leaf name, so one computed file name can be
         * probed in each of them.
         */
        fun getExternalPreApkDir(): String {
            return (Environment.getExternalStorageDirectory().absolutePath
                    + File.separator + "helo" + File.separator + "_helo_pre_apk_")
        }

        fun getExternalFilesPreApkDir(context: Context): String? {
            // getExternalFilesDir returns null when shared storage is unavailable, and this helper
            // then returns null.
            val files = context.getExternalFilesDir(null)
            return if (files != null) {
                files.absolutePath + File.separator + "_helo_pre_apk_"
            } else null
        }

        fun getInternalPreApkDir(context: Context): String {
            val filesDir = context.filesDir
            return filesDir.absolutePath + File.separator + "_helo_pre_apk_"
        }

        /**
         * Two passes: when the previous URL differs from the current one, its file name is deleted
         * from all three directories; then, if the current file was saved to the shared external
         * directory, same-named copies in the internal and external files directories are deleted.
         * Any exception is swallowed.
         */
        private fun cleanupStaleApks(
            downloadInfo: DownloadInfo,
            lastPreApkUrl: String?
        ) {
            try {
                if (!lastPreApkUrl.isNullOrEmpty() && downloadInfo.url != lastPreApkUrl) {
                    // The name is derived with the same default name and MIME type given to
                    // AppTaskBuilder in tryDownLoad.
                    val filaName: String? = AppDownloadUtils.getFileName(
                        lastPreApkUrl,
                        "Helo_Update",
                        "application/vnd.android.package-archive"
                    )
                    if (!TextUtils.isEmpty(filaName)) {
                        var targetDirPath: String? = getInternalPreApkDir(AppInit.sApplication)
                        var futureFile = File(targetDirPath, filaName)
                        if (futureFile.exists()) futureFile.delete()

                        targetDirPath = getExternalFilesPreApkDir(AppInit.sApplication)
                        futureFile = File(targetDirPath, filaName)
                        if (futureFile.exists()) futureFile.delete()

                        targetDirPath = getExternalPreApkDir()
                        futureFile = File(targetDirPath, filaName)
                        if (futureFile.exists()) futureFile.delete()
                    }
                }
                // The shared external directory itself is left alone here because it holds the
                // file just downloaded.
                if (downloadInfo.savePath == getExternalPreApkDir()) {
                    val filaName: String? = AppDownloadUtils.getFileName(
                        downloadInfo.url,
                        "Helo_Update",
                        "application/vnd.android.package-archive"
                    )
                    if (!TextUtils.isEmpty(filaName)) {
                        var targetDirPath: String? = getInternalPreApkDir(AppInit.sApplication)
                        var futureFile = File(targetDirPath, filaName)
                        if (futureFile.exists()) futureFile.delete()

                        targetDirPath = getExternalFilesPreApkDir(AppInit.sApplication)
                        futureFile = File(targetDirPath, filaName)
                        if (futureFile.exists()) futureFile.delete()
                    }
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Issues a GET to baseUrl/api/{apiVersion}/file/get_download_url with group_name=apk on the IO
     * dispatcher. The 403 and non-success exceptions are thrown inside the same try, so they, like
     * network errors, parse errors and null data, all resolve to null.
     */
    private fun getLatestApkInfoAsync(): Deferred<ApkInfo?> =
        GlobalScope.async(ThreadPool.ioDispatcher) {
            UrlBuilder(requestContext.baseUrl() + "/api/" + requestContext.apiVersion() + "/file/get_download_url").apply {
                addParam(
                    "group_name",
                    "apk"
                )
            }.run {
                try {
                    val resp = networkClient.executeGet(toString())
                    val apkInfoType = object : TypeToken<BaseResp<ApkInfo>>() {}.type
                    val response: BaseResp<ApkInfo> = GsonProvider.getDefaultGson().fromJson(resp, apkInfoType)
                    if (response.permissionStatus == 403) {
                        throw ForbiddenException(response.permissionStatus)
                    }
                    if (!response.isSuccess) {
                        throw ServerRespException(
                            response.errorCode,
                            errorJson = JsonParser().parse(resp)
                        )
                    }
                    // A null data field throws here, and the catch below turns that into null.
                    response.data!!
                } catch (e: Exception) {
                    null
                }
            }
        }


    /**
     * Removes a fixed-name APK from the internal files directory at the start of each attempt;
     * failures are ignored.
     */
    private fun deleteBestApkFile(context: Context) {
        try {
            val bestApkFile = File(context.filesDir, "Helo_best_app.apk")
            if (bestApkFile.exists()) {
                bestApkFile.delete()
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Configures the AppDownloader singleton with the file provider authority and dependency
     * objects, then returns this so calls can be chained.
     */
    fun init(context: Context): AppDownLoadUtil {
        val appDownloadConfig = DefaultAppDownloadConfig()
        val appDownloadEventDepend = AppDownloadEventDepend()
        val appDownloader = AppDownloader.getInstance()
        appDownloader.setFileProviderAuthority(AppFileProvider.getAuthority(AppInit.sApplication))
        AppDownloader.getInstance().init(
            context,
            "download_sp__",
            appDownloadConfig,
            AppDownloadStatusDepend(),
            appDownloadEventDepend
        )
        return this
    }

    /**
     * Fire-and-forget form: the job is not awaited and the returned flag is dropped.
     */
    fun tryDownLoad(context: Context, showDialog: Boolean) {
        tryDownLoad(context, showDialog, false)
    }

    /**
     * Only when sync is true does the returned flag reflect the job's outcome; otherwise it is
     * read without waiting for the job.
     */
    fun tryDownLoad(context: Context, showDialog: Boolean, sync: Boolean): Boolean {
        appContext = context
        var isSuccess = true
        val preLoadJob = GlobalScope.launch(ThreadPool.ioDispatcher) {
            deleteBestApkFile(context)
            val localApkPath = resolvePreApkPath(context)
            var url = BuzzSpModel.latestApkUrl.value
            // The network fetch is skipped only when a URL is stored, a local copy was found and
            // the last fetch is at most 86,400,000 ms (24 hours) old. Example: fetched 23 hours
            // ago with a cached file, so no request; 25 hours ago, so a request.
            val bypassNet =
                (!url.isNullOrEmpty()) && (!localApkPath.isNullOrEmpty()) &&
                        ((System.currentTimeMillis() - BuzzSpModel.lastGetApkInfoTime.value) <= 86_400_000)

            if (!bypassNet) {
                getLatestApkInfoAsync().run {
                    val info = await()
                    // On a null result or a null download_url, the stored URL and fetch time keep
                    // their previous values.
                    info?.download_url?.let { downloadUrl ->
                        BuzzSpModel.lastGetApkInfoTime.value = System.currentTimeMillis()
                        BuzzSpModel.latestApkUrl.value = downloadUrl
                    }
                }
            }
            // Re-read because the fetch above may have replaced it.
            url = BuzzSpModel.latestApkUrl.value
            if (url.isNullOrEmpty()) {
                isSuccess = false
                return@launch
            }

            val downloadInfo = findDownloadInfoByUrl(context, url)
            // A completed file already on disk means no new task is queued, and the run reports
            // false.
            if (isRetryable(downloadInfo)) {
                isSuccess = false
                return@launch
            }
            // No task is queued when no directory could be prepared.
            val savePath = ensurePreApkDir(context) ?: return@launch

            // The dialog is built on the main dispatcher and assigned before the task is queued,
            // so the listener sees it from the first progress callback.
            if (showDialog) {
                AppData.getInstance().topActivity?.let {
                    // 显示loading dialog
                    withContext(ThreadPool.mainDispatcher) {
                        val dialog = ShareDialog.ShareDialogBuilder()
                            .setMessage(it.getString(R.string.buzz_share_dialog_apkdownload_tips))
                            .setContext(it)
                            .setTheme(R.style.share_video_choose_dialog_theme)
                            .build()
                        dialog.run {
                            this@AppDownLoadUtil.shareDialog = this
                            show()
                        }
                    }
                }
            }

            val taskBuilder = AppTaskBuilder(context, url)
                .setNeedReserveWifi(false)
                .setOnReservedWifiDoNotHideNotification(false)
                .setNetDiffUrl(null)
                .setName("Helo_Update")
                .setMimeType("application/vnd.android.package-archive")
                .setExtraHeaders(null)
                .setEnableNewCache(true)
                .setDownloadTaskListener(downloadListener)
                .setForce(false)
                .setShowNotification(true)
                .setSavePath(savePath)

            AppDownloader.getInstance().addDownloadTask(taskBuilder)
            // When a record for this URL already existed, the listener is also registered against
            // that record's id.
            downloadInfo?.let {
                Downloader.getInstance(context)
                    .addTaskDownloadListener(it.id, downloadListener)
            }
        }
        if (sync) {
            // Blocks the calling thread until the whole job, including any network fetch, has
            // finished.
            runBlocking {
                preLoadJob.join()
            }
        }
        return isSuccess
    }

}

/*
 * Runs a video download for sharing through a bound download service and turns its outcome into a
 * suspend result. downloadForShare suspends, shows the share dialog with a cancel listener, and
 * has bindAndRun start the task once the service's controller is available. ShareDownloadCallback
 * resumes the coroutine with the file URI on completion, or with VideoDownloadFailException on
 * error. ShareDownloadCancelListener resumes it with VideoShareDownloadCancel if the user cancels
 * first. Each of these three end paths removes the callback and unbinds the service.
 */
package com.ss.android.application.article.video.download

import android.app.Activity
import android.content.ComponentName
import android.content.ServiceConnection
import android.net.Uri
import android.os.IBinder
import com.ss.android.application.article.share.base.ShareDialogBase
import com.ss.android.application.article.share.core.VideoDownloadInfo
import com.ss.android.application.article.share.item.ShareDownloadUtil
import com.ss.android.application.article.video.VideoController
import com.ss.android.application.article.video.VideoDownloadService
import com.ss.android.application.social.CacheDirUtils
import com.ss.android.application.social.impl.VideoDownloadFailException
import com.ss.android.application.social.impl.VideoShareDownloadCancel
import com.ss.android.application.social.share.ShareDialogHelper
import com.ss.android.application.video.holder.VideoPlayerHolder
import com.ss.android.article.pagenewark.ArticleApplication
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.socialbase.downloader.utils.FileDownloadUtils
import com.ss.android.utils.kit.Logger
import com.ss.android.videoCore.VideoCoreModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class VideoDownLoadRepository(private val eventHelper: EventParamHelper) {


    /**
     * Set from the service binder on connect and kept after unbindService, so later tasks run
     * straight against this controller without binding again.
     */
    private var downloader: VideoController? = null
    /**
     * Only the latest callback given to prepareDownload is kept, and startDownloadTask registers
     * whatever is here when it runs.
     */
    private var downloadCallback: VideoController.DownloadCallback? = null

    private var serviceConnection: ServiceConnection? = null

    // Tasks waiting for a bind that is still in flight; null when no bind is pending.
    private var pendingTasks: MutableList<() -> Unit>? = null

    companion object {

        private const val TAG = "VideoDownLoadRepository"

        /**
         * Looks for the file under the same key format and app cache directory the share download
         * uses, so this check needs no bound service.
         */
        fun isDownloaded(videoId: String): Boolean {
            val key = ShareDownloadUtil.buildKey(videoId)
            val dirPath =
                CacheDirUtils.getAppCacheDir(ArticleApplication.getInst(), true).absolutePath
            return FileDownloadUtils.isFileExists(dirPath, key, false)
        }

    }

    suspend fun downloadForShare(
        activity: Activity,
        videoInfo: VideoDownloadInfo,
        shareDialogHelper: ShareDialogHelper?,
        url: String
    ): Uri? {
        // The coroutine stays suspended until the callback or the cancel listener resumes it;
        // isDone keeps the listener from resuming after the callback already has.
        return suspendCoroutine { continuation ->
            val key = ShareDownloadUtil.buildKey(videoInfo.videoId)
            val downloadCallBack =
                ShareDownloadCallback(
                    continuation,
                    this,
                    shareDialogHelper,
                    key,
                    activity,
                    videoInfo,
                    url
                )
            shareDialogHelper?.showShareDialog(
                videoInfo.downloadHitStr,
                ShareDownloadCancelListener(
                    downloadCallBack,
                    continuation, this, shareDialogHelper, key, activity, videoInfo, url
                )
            )
            prepareDownload(activity, videoInfo.videoId, downloadCallBack, url)
        }
    }

    private fun prepareDownload(
        activity: Activity,
        videoId: String,
        downloadCallBack: VideoController.DownloadCallback,
        url: String
    ) {
        val key = ShareDownloadUtil.buildKey(videoId)
        downloadCallback = downloadCallBack

        bindAndRun(activity) { startDownloadTask(key, url) }
    }

    fun unbindService(activity: Activity?) {
        // Clearing the queue drops tasks still waiting on an in-flight bind, so a share cancelled
        // before connection never starts its download later.
        pendingTasks = null
        // Unbind failures are reported and logged here rather than thrown to the callback or
        // listener that asked to unbind.
        try {
            serviceConnection?.let {
                activity?.unbindService(it)
            }
        } catch (e: Exception) {
            ErrorReporter.report(e)
            Logger.d(TAG, "----$e----")
        }
    }

    private fun bindAndRun(activity: Activity, doAfterBind: () -> Unit) {
        if (downloader == null) {
            // A bind already in flight runs this task with the others when it connects.
            pendingTasks?.let {
                it.add(doAfterBind)
                return
            }
            pendingTasks = mutableListOf(doAfterBind)
            val connection = object : ServiceConnection {
                override fun onServiceDisconnected(name: ComponentName?) {
                }

                override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                    // If the binder is of another type, downloader stays null and the queued tasks
                    // still run, each doing nothing through the null-safe calls.
                    if (service is VideoDownloadService.VideoDownloadBinder) {
                        downloader = service.controller
                    }
                    downloader?.download(VideoPlayerHolder.getVideoPlayer())
                    // The queue is taken and cleared before running, so a task that calls
                    // bindAndRun again does not add to the list being iterated.
                    val tasks = pendingTasks.orEmpty()
                    pendingTasks = null
                    tasks.forEach { it.invoke() }
                }
            }
            serviceConnection = connection
            // The bind may wait on a permission request or never happen; until onServiceConnected
            // runs, further tasks keep queuing.
            VideoServiceBinder.bindVideoService(activity as Activity?, connection)
        } else {
            doAfterBind.invoke()
        }
    }

    /**
     * start download task
     * @param key save needed;
     * @param url download video url;
     */
    private fun startDownloadTask(key: String, url: String) {
        // Starts the download under the share key and position, then subscribes the stored
        // callback, which may also hear about other keys and filters them in onDownloadProgress.
        downloader?.download(key, url, VideoCoreModel.Position.WhatsAppShare, eventHelper)
        downloadCallback?.let { callback ->
            downloader?.addCallback(callback)
        }
    }

    /**
     * cancel download task, don't care it result
     */
    fun cancelDownload(videoId: String) {
        // The key is rebuilt from the video ID the same way downloadForShare builds it, so this
        // cancels that share's download.
        downloader?.cancel(ShareDownloadUtil.buildKey(videoId))
    }

    /**
     * remove download callBack
     */
    fun removeCallback(downloadCallBack: VideoController.DownloadCallback) {
        downloader?.removeCallback(downloadCallBack)
    }

    /**
     * get download file uri
     * videoId build uri key
     */
    fun getDownloadedUri(videoId: String): Uri? {
        val key = ShareDownloadUtil.buildKey(videoId)
        return ShareDownloadUtil.getFileUri(key)
    }

    class ShareDownloadCallback(
        private val continuation: Continuation<Uri?>,
        private val repository: VideoDownLoadRepository,
        private val shareDialogHelper: ShareDialogHelper?,
        private val key: String,
        private val activity: Activity,
        private val videoInfo: VideoDownloadInfo,
        private val url: String
    ) : VideoController.DownloadCallback {

        // Shared with the cancel listener so a finished download is not cancelled
        var isDone = false
            private set

        override fun onDownloadProgress(
            isAlreadyCompleted: Boolean,
            key: String?,
            total: Int,
            arriving: Int
        ) {
            shareDialogHelper?.applyDialogSize(total, arriving)
            Logger.d(TAG, "---download----------total---$total---progress---$arriving")
            // Only a completion for this callback's key resumes the coroutine, for example total
            // 100 and arriving 100. Progress for other keys still moves the dialog's progress.
            if (total == arriving && key == this.key) {
                // isDone is set before anything else, so a cancel reaching the listener from this
                // point on does nothing.
                isDone = true
                shareDialogHelper?.dismissDialog()
                repository.removeCallback(this)
                repository.unbindService(activity)
                // The result can be null if ShareDownloadUtil builds no URI for the key.
                val uri = repository.getDownloadedUri(videoInfo.videoId)
                continuation.resume(uri)
            }
        }

        /**
         * Any error reported to this callback ends the share, with no key check; the message falls
         * back to "unknown" when the event or its throwable is missing.
         */
        override fun onDownloadError(exception: DownloadStateHelper.VideoDownloadExceptionEvent?) {
            isDone = true
            shareDialogHelper?.dismissDialog()
            repository.unbindService(activity)
            repository.removeCallback(this)
            val message = exception?.throwable?.message ?: "unknown"
            continuation.resumeWithException(VideoDownloadFailException(message))
        }
    }

    class ShareDownloadCancelListener(
        private val downloadCallback: ShareDownloadCallback,
        private val continuation: Continuation<Uri?>,
        private val repository: VideoDownLoadRepository,
        private val shareDialogHelper: ShareDialogHelper?,
        private val key: String,
        private val activity: Activity,
        private val videoInfo: VideoDownloadInfo,
        private val url: String
    ) : ShareDialogBase.DismissListener {
        override fun onCancel() {
            // A cancel after completion or error does nothing, because the coroutine has already
            // been resumed.
            if (!downloadCallback.isDone) {
                // Detaching the callback first means no later progress or error event can reach it
                // after this listener resumes the coroutine.
                repository.removeCallback(downloadCallback)
                repository.cancelDownload(videoInfo.videoId)
                repository.unbindService(activity)
                continuation.resumeWithException(VideoShareDownloadCancel())
            }
        }
    }
}

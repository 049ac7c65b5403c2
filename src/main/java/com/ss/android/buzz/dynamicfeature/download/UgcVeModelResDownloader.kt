/*
 * Downloads the model archive once per model version and reports the download state to a listener.
 * Both entry points set the shared downloading flag and then await downloadVeModel on the
 * ThreadPool coroutine context. downloadVeModel returns an already-completed true when a readable
 * model.zip exists and its version is not outdated. Otherwise it clears the stale directory and
 * starts a chunked download whose listener completes the returned Deferred. Progress goes through
 * the shared progress pair and the weakly held callbackRef, which only doVesdkModelDownload sets,
 * so a startVeModelDownload run reports to whichever listener was registered last.
 */
package com.ss.android.buzz.dynamicfeature.download

import com.ss.android.buzz.publish.dynamicfeature.DynamicFeatureCallback
import android.content.Context
import android.util.Log
import com.ss.android.application.ugc.ModelUtils
import com.ss.android.application.ugc.util.DirectoryCleaner
import com.ss.android.buzz.publish.dynamicfeature.ProgressListener
import com.ss.android.buzz.publish.dynamicfeature.config.DynamicFeatureConfig
import com.ss.android.framework.AppInit
import com.ss.android.network.threadpool.ThreadPool
import com.ss.android.socialbase.downloader.downloader.ChunkCountCalculator
import com.ss.android.socialbase.downloader.downloader.Downloader
import com.ss.android.socialbase.downloader.exception.BaseException
import com.ss.android.socialbase.downloader.listener.AbsDownloadListener
import com.ss.android.socialbase.downloader.model.DownloadInfo
import com.ss.android.utils.GsonProvider
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object UgcVeModelResDownloader {
    /**
     * Set before each launch and then assigned the awaited result, so after a successful download
     * it stays true and both entry points return early.
     */
    var downloading = false
    /**
     * Held weakly so a pending download does not keep the listener alive; once it is collected,
     * get() returns null and reports are skipped.
     */
    var callbackRef: WeakReference<ProgressListener?>? = null
        private set

    /**
     * Last reported pair of (state, percent): the listener sets (1, percent) while downloading,
     * (3, 100) on success and (-1, 0) on failure.
     */
    var progress: Pair<Int, Int> = Pair(4, 0)

    /**
     * Starts the model download at start, when none is running; the callback (if any) is told
     * whether it succeeded.
     */
    @JvmStatic
    fun startVeModelDownload(callback: DynamicFeatureCallback?) {
        // A call made while a download runs returns at once, and its callback is never invoked.
        if (downloading) {
            return
        }
        downloading = true
        // onResult is called from the ThreadPool coroutine context, not from the caller's thread.
        GlobalScope.launch(ThreadPool.getCoroutineContext()) {
            val success = downloadVeModel(AppInit.sApplication).await()
            downloading = success
            callback?.onResult(success)
        }
    }

    @JvmStatic
    fun doVesdkModelDownload(progressListener: ProgressListener?) {
        // While a download runs, the new listener is not registered; it gets the (3, 100) pair
        // once and no further progress.
        if (downloading) {
            progress = Pair(3, 100)
            progressListener?.onStateProgress(progress)
            return
        }

        // Registered before the launch so that the download listener can report to it from the
        // first event.
        callbackRef = WeakReference(progressListener)
        downloading = true
        GlobalScope.launch(ThreadPool.getCoroutineContext()) {
            val result: Deferred<Boolean> =
                downloadVeModel(AppInit.sApplication)
            downloading = result.await()
        }
    }

    @JvmStatic
    fun downloadVeModel(
        context: Context
    ): Deferred<Boolean> {
        // Fast path: a readable, current model.zip yields a completed true without downloading, so
        // no progress is reported.
        if (isModelDownloaded(context) && !DirectoryCleaner.isVersionOutdated(modelVersion)) {
            Log.i(TAG, "already downloaded")
            return CompletableDeferred(true)
        }
        // Reached when the file is missing or outdated; if an outdated file exists, the whole
        // model directory is cleared before the new download.
        saveDownloadState(context, isModelDownloaded(context))

        // Completed by the listener below, with true in onSuccessed and false in onFailed.
        val onDownloadCallback = CompletableDeferred<Boolean>()
        var appContext = context.applicationContext
        val config = DynamicFeatureConfig()
        Log.i(TAG, "start download: ${GsonProvider.getDefaultGson().toJson(config)}")
        Downloader.with(appContext).url("https://files.example/obj/apks/model_latest.zip")
            .name("model.zip")
            .savePath(getModelDir(appContext))
            .onlyWifi(config.onlyWifi)
            .retryCount(config.retryCount)
            .chunkStrategy(object :
                ChunkCountCalculator {
                // Ignores the downloader's suggested count and always uses the configured
                // chunkCount.
                override fun calculateChunkCount(chunkCount: Long): Int {
                    return config.chunkCount
                }
            })
            .listener(object :
                AbsDownloadListener() {
                override fun onPrepareLanding(downloadInfo: DownloadInfo?) {
                    Log.i(TAG, "onPrepareLanding")
                }

                override fun onSuccessed(downloadInfo: DownloadInfo?) {
                    Log.i(TAG, "onSuccessed")
                    onDownloadCallback.complete(true)
                    // modelVersion is stored in the model settings only after a successful
                    // download.
                    ModelUtils.getInstance().getVeModelSettings().setVeModelVersion(modelVersion)
                    progress = Pair(3, 100)
                    callbackRef?.get()?.onStateProgress(progress)
                }

                override fun onFailed(
                    downloadInfo: DownloadInfo?,
                    error: BaseException
                ) {
                    Log.e(TAG, "onFailed", error)
                    onDownloadCallback.complete(false)
                    progress = Pair(-1, 0)
                    callbackRef?.get()?.onStateProgress(progress)
                }

                override fun onIntercept(downloadInfo: DownloadInfo?) {
                    Log.i(TAG, "onIntercept")
                }

                override fun onProgress(downloadInfo: DownloadInfo?) {
                    Log.i(TAG, "onProgress: ${downloadInfo?.progressPercent}")
                    // A null download info is skipped, so progress keeps its previous pair.
                    if (downloadInfo != null) {
                        progress = Pair(1, downloadInfo.progressPercent)
                        callbackRef?.get()?.onStateProgress(progress)
                    }
                }

                override fun onFirstSuccess(downloadInfo: DownloadInfo?) {
                    Log.i(TAG, "onFirstSuccess")
                }

                override fun onPause(downloadInfo: DownloadInfo?) {
                    Log.i(TAG, "onPause")
                }

                override fun onFirstStart(downloadInfo: DownloadInfo?) {
                    Log.i(TAG, "onFirstStart")
                }

                override fun onPrepare(downloadInfo: DownloadInfo?) {
                    Log.i(TAG, "onPrepare")
                }

                override fun onRetry(downloadInfo: DownloadInfo?, error: BaseException) {
                    Log.e(TAG, "onRetry", error)
                }

                override fun onRetryDelay(
                    downloadInfo: DownloadInfo?,
                    error: BaseException
                ) {
                    Log.e(TAG, "onRetryDelay", error)
                }

                override fun onCanceled(downloadInfo: DownloadInfo?) {
                    Log.i(TAG, "onCanceled")
                }
            }).download()

        return onDownloadCallback
    }

    private fun saveDownloadState(
        appContext: Context,
        downloaded: Boolean
    ) {
        // Clearing happens only when a file is present; a missing file leaves the directory
        // untouched.
        if (downloaded) {
            DirectoryCleaner.clearDirectory(getModelDir(appContext))
        }
    }

    @JvmStatic
    fun getModelDir(context: Context): String {
        // Mode 0 is the private mode; getDir creates the app-private directory if it does not
        // exist.
        val file: File = context.getDir(".vemodel", 0)
        return file.path
    }

    @JvmStatic
    fun isModelDownloaded(context: Context): Boolean {
        val actualFile =
            File(getModelDir(context), "model.zip")
        // The entry must be a regular, readable file; a directory or an unreadable entry named
        // model.zip counts as not downloaded.
        return actualFile.exists() && actualFile.isFile && actualFile.canRead()
    }

    /**
     * Version passed to DirectoryCleaner to judge an existing file, and stored after a successful
     * download.
     */
    private const val modelVersion: String =
        "2.4.3"

    private const val TAG: String =
        "model_download_tag"

}

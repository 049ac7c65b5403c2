/*
 * Shares an image or a video with another app through BrowserConfig.actionHandler and shows
 * progress while the media is prepared. For an image, a bitmap is loaded or rendered on the image
 * thread pool, saved as a JPEG in the image cache and reported with type 1. For a video, a local
 * file name is resolved and a finished download is reused when one exists. Otherwise a progress
 * dialog is shown, the download service is bound and its VideoController is asked to prepare the
 * share. Progress and failure arrive as EventBus events matched against videoDownloadKey, so
 * updateEventBusRegistration(1) must run for them to reach this object.
 */
package com.ss.android.application.social.impl

import android.app.Activity
import android.app.ProgressDialog
import android.content.ComponentName
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.os.IBinder
import android.text.TextUtils
import com.ss.android.application.article.share.ShareCallback
import com.ss.android.application.article.share.ShareDialog
import com.ss.android.application.article.share.base.ShareDialogBase
import com.ss.android.application.article.share.base.SharePrefModel
import com.ss.android.application.article.share.core.ShareAction
import com.ss.android.application.article.share.item.ShareDownloadUtil
import com.ss.android.application.article.video.VideoController
import com.ss.android.application.article.video.VideoDownloadService.VideoDownloadBinder
import com.ss.android.application.article.video.VideoDownloadServiceConnector
import com.ss.android.article.master.R
import com.ss.android.buzz.browser2.BrowserConfig
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.framework.image.manager.ImageDownloadManager
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.network.threadpool.ThreadPool
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.share.IShareSummary
import com.ss.android.uilib.base.ActivityCoroutineContext
import com.ss.android.uilib.base.BitmapSaver
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.kit.Logger
import com.ss.android.utils.kit.string.StringUtils
import com.ss.android.videoCore.VideoCoreModel
import com.ss.android.videoCore.cache.DownloadExceptionEvent
import com.ss.android.videoCore.cache.VideoCacheKey
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * shareType is passed to ShareImageFactory when a share image has to be generated.
 */
class BuzzXenderShareActionImpl(private val shareType: Int) : ShareAction {

    /**
     * Held weakly so the activity and dialog can be collected after the screen closes; readers
     * then get null and skip their work.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var progressDialogRef: WeakReference<ShareDialog>? = null
    private var videoController: VideoController? = null
    /**
     * This flag and shareLaunched are read by the dismiss listener to tell a user cancelling
     * mid-download from a normal close.
     */
    private var downloadComplete = false
    private var shareLaunched = false
    private var statisticHelper: EventParamHelper? = null
    /**
     * These three are set on each shareXenderWithVideo call. The key filters bus events, and
     * filePath is handed to prepareShare.
     */
    private var mVideoId = ""
    private var videoDownloadKey = ""
    private var filePath = ""

    fun getShareType(): Int {
        return this.shareType
    }

    private fun getProgressDialog(): ShareDialog? {
        return if (this.progressDialogRef != null) this.progressDialogRef!!.get() else null
    }

    /**
     * A null argument leaves the previous reference unchanged.
     */
    private fun setProgressDialog(progressDialog: ShareDialog?) {
        if (progressDialog != null) {
            this.progressDialogRef = WeakReference(progressDialog)
        }
    }

    override fun shareXenderWithImage(shareSummary: IShareSummary, activity: Activity, shareUrl: String, helper: EventParamHelper) {

        // A finishing activity cannot host the dialog, so the share is dropped.
        if (activity.isFinishing) {
            return
        }

        val pd: ProgressDialog

        // If the dialog cannot be shown, the share ends silently and nothing is reported.
        try {
            pd = ProgressDialog(activity)
            pd.show()
        } catch (e: Exception) {
            return
        }

        statisticHelper = helper

        // The bitmap comes from the summary's image URL, or is rendered from a drawable that
        // ShareImageFactory builds when the summary asks for a generated image.
        GlobalScope.launch(ThreadPool.imageContext()) {

            val bitmap: Bitmap?
            if (!shareSummary.isGeneratedImage()) {
                bitmap = ImageBinder.loadBitmap(shareSummary.getImageUrl(), activity).await()
            } else {
                val drawable = ShareImageFactory.create(shareSummary, activity, shareType)
                // If the loader returns no request, the safe call leaves bitmap null and the null
                // branch below handles it.
                bitmap = BitmapRequestFactory.loader.loadBitmap(activity, drawable)?.await()
            }

            // Without a bitmap the dialog is closed and nothing is reported.
            if (bitmap == null) {
                try {
                    pd.dismiss()
                } catch (e: Exception) {
                    Logger.log("buzz", "progressDialog dismiss fail $e")
                }

                return@launch
            }

            // A random UUID name keeps repeated shares from overwriting each other's files in the
            // cache directory.
            val imgFile = File(ImageDownloadManager.getInstance(activity).getCacheDir(), UUID.randomUUID().toString() + ".jpeg")
            val saved = BitmapSaver.save(bitmap, imgFile)

            pd.dismiss()

            if (saved) {
                // Type 1 marks an image file; the video paths report type 2.
                BrowserConfig.actionHandler?.reportActivityEvent(activity, true, imgFile.absolutePath, 1, helper)
            }
        }
    }

    override fun shareXenderWithVideo(summary: IShareSummary, activity: Activity, isShareVideoByUrl: Boolean, eventParamHelper: EventParamHelper, helper: ShareCallback) {
        statisticHelper = eventParamHelper
        mVideoId = summary.getVideoId().orEmpty()
        videoDownloadKey = ShareDownloadUtil.getShareVideoDownloadKey(mVideoId)
        activityRef = WeakReference(activity)
        // isShareVideoByUrl only chooses the dialog message.
        val dialogMsg = if (isShareVideoByUrl) R.string.share_downloading_gif_dialog else R.string.share_downloading_video_dialog
        val dismissListener = object : ShareDialogBase.DismissListener {
            override fun onDismiss() {
                // A dismiss after launchVideoShare but before the last progress event counts as a
                // cancel and closes the activity.
                if (shareLaunched && !downloadComplete) {
                    activity.finish()
                    setProgressDialog(null)
                }
            }
        }
        val downloadProgressDialog = ShareDialog.ShareDialogBuilder()
                .setMessage(activity.getString(dialogMsg))
                .setContext(activity)
                .setTheme(R.style.share_video_choose_dialog_theme)
                .setDismissListener(dismissListener)
                .build()
        setProgressDialog(downloadProgressDialog)

        // Runs on the video thread pool, with ActivityCoroutineContext tied to the given activity.
        GlobalScope.launch(ActivityCoroutineContext(activity) + ThreadPool.videoContext()) {
            var localFileName = summary.getLocalFileName()

            // Resolves a file name only when the summary has none, passing the logo name from the
            // share preferences.
            if (StringUtils.isEmpty(localFileName)) {
                val logoName = SharePrefModel.getInstance().mShareDirectGuide.value?.share_video_direct_logo_name
                localFileName = downloadVideoAsync(summary.getVideoId(), logoName).await()
            }

            // An empty name after resolution is a failure: toast, then close.
            if (StringUtils.isEmpty(localFileName)) {
                ToastUtils.showToast(R.string.share_failed, 1)
                activity.finish()
                return@launch
            }
            filePath = localFileName ?: ""
            // A finished download is reported right away with type 2, and no dialog is shown; an
            // empty stored path closes the activity instead.
            if (ShareDownloadUtil.hasDownloaded(videoDownloadKey, activity)) {
                val filePath = ShareDownloadUtil.getFilePath(videoDownloadKey)
                if (!TextUtils.isEmpty(filePath)) {
                    BrowserConfig.actionHandler?.reportActivityEvent(activity, true, filePath, 2, eventParamHelper)
                    return@launch
                } else {
                    activity.finish()
                    return@launch
                }
            }
            // When offline, the activity is closed without a toast.
            if (NetworkUtils.isNetworkAvailable(activity)) {
                try {
                    downloadProgressDialog.show()

                } catch (e: Exception) {
                    // ignore when activity finish
                    activity.finish()
                    return@launch
                }
                // Reached only after the dialog is shown, so progress events find a dialog to
                // update.
                launchVideoShare(activity, summary)
            } else {
                activity.finish()
            }
        }
    }

    private fun launchVideoShare(activity: Activity, summary: IShareSummary) {
        shareLaunched = true
        // The first call binds the service, and onServiceConnected then calls prepareShare; later
        // calls reuse the cached controller directly.
        if (videoController == null) {
            VideoDownloadServiceConnector.bind(activity, serviceConnection)
        } else {
            videoController!!.prepareShare(videoDownloadKey, filePath, VideoCoreModel.Position.WhatsAppShare, statisticHelper)
        }
    }

    /**
     * Runs resolveVideoName on the worker pool; shareXenderWithVideo awaits the result.
     */
    private fun downloadVideoAsync(id: String?, logoName: String?): Deferred<String> {
        return GlobalScope.async(ThreadPool.workerContext()) {
            resolveVideoName(id, logoName)
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            if (service is VideoDownloadBinder) {
                videoController = service.getVideoController()
            }
            // Called even when the binder is another type, provided a controller was cached
            // earlier.
            videoController?.prepareShare(videoDownloadKey, filePath, VideoCoreModel.Position.WhatsAppShare, statisticHelper)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    /**
     * Ignores events for other keys. Index equal to size means done, for example index 10 of size
     * 10, which closes the dialog and reports the file. Without a live dialog the event is
     * dropped, so completion is never handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadUpdateProgressEvent(event: VideoCacheKey) {
        if (!StringUtils.equal(event.key, videoDownloadKey)) {
            return
        }
        val progressDialog = getProgressDialog()
        if (progressDialog != null) {
            progressDialog.setProgress(event.index)
            progressDialog.setMax(event.size)
            if (event.index == event.size) {
                downloadComplete = true
                progressDialog.dismiss()
                val videoFilePath = ShareDownloadUtil.getFilePath(videoDownloadKey)
                val activity = activityRef?.get()
                val helper = statisticHelper
                // A missing path, activity or helper turns completion into a failure toast and
                // closes the activity.
                if (videoFilePath != null && activity != null && helper != null) {
                    BrowserConfig.actionHandler?.reportActivityEvent(activity, true, videoFilePath, 2, helper)

                } else {
                    ToastUtils.showToast(R.string.share_failed, 1)
                    activityRef?.get()?.finish()
                }
            }
        }
    }

    /**
     * Handles [DownloadExceptionEvent]:
     * finishes the share activity and shows one toast to the user
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadExceptionEvent(event: DownloadExceptionEvent) {
        if (!StringUtils.equal(event.key, videoDownloadKey)) {
            return
        }
        // Only WhatsAppShare failures count, the position launchVideoShare passes to prepareShare.
        if (event.position != VideoCoreModel.Position.WhatsAppShare) {
            return
        }
        // Set before the dismiss so the dismiss listener does not also close the activity; this
        // method closes it after the toast.
        downloadComplete = true
        getProgressDialog()?.dismiss()
        ToastUtils.showToast(R.string.share_failed, 1)
        activityRef?.get()?.finish()
    }

    // 1 registers this action on the event bus, 2 unregisters it
    override fun updateEventBusRegistration(event: Int) {
        // Other values are ignored. The isRegistered checks make repeated calls harmless.
        when (event) {
            1 -> {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this)
                }
            }
            2 -> {
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this)
                }
            }
        }
    }

    /**
     * Hands a non-null activity to the action handler's setupActivity; a null activity does
     * nothing.
     */
    override fun release(activity: Activity?) {
        activity?.let { BrowserConfig.actionHandler?.setupActivity(activity) }
    }
}

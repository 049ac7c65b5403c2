/*
 * Checks VideoDownLoadRepository.downloadForShare against BackendServer: while the video
 * downloads, a ShareDialog shows the info's message and a progress bar; a finished download
 * returns the Uri ShareDownloadUtil gives for the video's key, a failed one throws
 * VideoDownloadFailException, and in both cases the dialog is dismissed. setUp grants the storage
 * write permission and answers binds to VideoDownloadService with its binder before any download
 * starts.
 */
package com.ss.android.application.article.video.download

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.net.Uri
import android.widget.ProgressBar
import android.widget.TextView
import com.ss.android.application.article.share.ShareDialog
import com.ss.android.application.article.share.core.VideoDownloadInfo
import com.ss.android.application.article.share.item.ShareDownloadUtil
import com.ss.android.application.article.video.BackendRule
import com.ss.android.application.article.video.VideoDownloadService
import com.ss.android.application.social.impl.VideoDownloadFailException
import com.ss.android.application.social.share.ShareDialogHelper
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.params.EventParamHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class VideoDownLoadRepositoryTest {
    @get:Rule
    val server = BackendRule()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The download service hands its binder to whoever binds it.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, VideoDownloadService::class.java), VideoDownloadService.VideoDownloadBinder()
        )
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** Runs the share's download as a strategy does, in a coroutine; the result lands in [outcome]. */
    private fun download(videoId: String, url: String, outcome: MutableList<Result<Uri?>>) {
        // A fresh repository for each download; the info carries the dialog message that the first
        // test reads back.
        val repository = VideoDownLoadRepository(EventParamHelper(null, "test"))
        val info = VideoDownloadInfo(videoId, "A video", "Getting the video ready", 0, true)
        // Unconfined runs the coroutine on this thread up to its first suspension, so the dialog
        // is already showing when download() returns; the rest runs on whichever thread resumes
        // it.
        GlobalScope.launch(Dispatchers.Unconfined) {
            // runCatching turns a throw into a failed Result, so a failing download is recorded
            // instead of escaping the coroutine.
            outcome += runCatching { repository.downloadForShare(activity, info, ShareDialogHelper(activity), url) }
        }
    }

    @Test
    fun theDialogShowsTheDownloadItsProgressAndGoesWhenItIsDone() {
        val outcome = mutableListOf<Result<Uri?>>()
        download("share1", server.backend.videoUrl("share1"), outcome)

        val dialog = ShadowDialog.getLatestDialog() as ShareDialog
        assertTrue(dialog.isShowing)
        assertEquals("Getting the video ready", dialog.findViewById<TextView>(R.id.share_dialog_message)!!.text.toString())

        server.waitFor { outcome.isNotEmpty() }
        val key = ShareDownloadUtil.buildKey("share1")
        assertEquals(ShareDownloadUtil.getFileUri(key), outcome.single().getOrThrow())
        // The progress reached the whole file, then the dialog went.
        val progress = dialog.findViewById<ProgressBar>(R.id.share_dialog_progress)!!
        // A max above 0 shows the size was known; progress equal to max shows the whole file
        // arrived before the dialog closed.
        assertTrue(progress.max > 0)
        assertEquals(progress.max, progress.progress)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aFailedDownloadClosesTheDialogAndFailsTheShare() {
        val outcome = mutableListOf<Result<Uri?>>()
        // An address the backend does not serve, so the download fails.
        download("gone2", server.backend.baseUrl + "video/gone2.mp4", outcome)
        val dialog = ShadowDialog.getLatestDialog() as ShareDialog

        server.waitFor { outcome.isNotEmpty() }
        assertTrue(outcome.single().exceptionOrNull() is VideoDownloadFailException)
        assertFalse(dialog.isShowing)
    }
}

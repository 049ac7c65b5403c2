/*
 * Checks VideoDownloader and DownloadStateHelper against BackendServer while counting the GET
 * requests for each video: a preload fetches a video once and a later prepare does not fetch it
 * again, a saved video is kept and a second save finishes from the file, and a failed save ends
 * stopped with no completion. The tests that add a Saves callback to the shared VideoDownloader
 * remove it in finally, so it never hears later tests.
 */
package com.ss.android.application.article.video.download

import com.ss.android.application.article.article.Article
import com.ss.android.application.article.share.item.ShareDownloadUtil
import com.ss.android.application.article.video.BackendRule
import com.ss.android.application.article.video.VideoController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoDownloadTest {
    @get:Rule
    val server = BackendRule()
    private val backend get() = server.backend

    private fun article(videoId: String, url: String) = Article(401, 401, 0).apply {
        mVideo = Article.Video().apply {
            this.videoId = videoId
            urlList = listOf(url)
        }
    }

    private fun waitFor(done: () -> Boolean) = server.waitFor(done)

    /**
     * Counts exact request lines, so only fetches of this one name's file are counted.
     */
    private fun fetches(name: String) = backend.requests.count { it == "GET /video/$name.mp4" }

    /** Follows the saves as the share's download callback does. */
    private class Saves : VideoController.DownloadCallback {
        val completed = mutableListOf<Pair<String?, Boolean>>()
        val failed = mutableListOf<Throwable?>()

        override fun onDownloadProgress(isAlreadyCompleted: Boolean, key: String?, total: Int, arriving: Int) {
            // Counts a save as done only once arriving equals total, paired with whether it was
            // already complete.
            if (total == arriving) completed += key to isAlreadyCompleted
        }

        override fun onDownloadError(exception: DownloadStateHelper.VideoDownloadExceptionEvent?) {
            failed += exception?.throwable
        }
    }

    @Test
    fun aVideoIsFetchedAheadOnce() {
        val video = article("pre1", backend.videoUrl("pre1"))
        DownloadStateHelper.preload(null, video, null)
        waitFor { fetches("pre1") == 1 }
        DownloadStateHelper.prepare(null, video, null)
        // Real time, not looper time: gives a second fetch on a worker thread the chance to show
        // before the count is checked.
        Thread.sleep(200)
        assertEquals(1, fetches("pre1"))
    }

    @Test
    fun aSavedVideoIsKeptAndNotFetchedAgain() {
        val saves = Saves()
        val downloader = VideoDownloader.getInstance()
        downloader.addCallback(saves)
        try {
            val video = article("save1", backend.videoUrl("save1"))
            downloader.download(video)
            val key = ShareDownloadUtil.buildKey("save1")
            waitFor { saves.completed.isNotEmpty() }
            assertEquals(listOf(key to false), saves.completed)
            assertTrue(ShareDownloadUtil.fileExists(key))
            assertEquals(DownloadStateHelper.STATE_DONE, DownloadStateHelper.getStatus("save1"))
            // State is also kept under "401", the id the article was built with, as well as under
            // the video id.
            assertEquals(DownloadStateHelper.STATE_DONE, DownloadStateHelper.getDownloadState("401"))

            // The second download reports completion at once, with isAlreadyCompleted true, and
            // sends no new request.
            downloader.download(video)
            assertEquals(key to true, saves.completed.last())
            assertEquals(1, fetches("save1"))
        } finally {
            downloader.removeCallback(saves)
        }
    }

    @Test
    fun aFailedSaveIsStoppedAndTold() {
        val saves = Saves()
        val downloader = VideoDownloader.getInstance()
        downloader.addCallback(saves)
        try {
            downloader.download(article("gone1", backend.baseUrl + "video/gone1.mp4"))
            waitFor { saves.failed.isNotEmpty() }
            assertEquals(DownloadStateHelper.STATE_STOPPED, DownloadStateHelper.getStatus("gone1"))
            assertTrue(saves.completed.isEmpty())
        } finally {
            downloader.removeCallback(saves)
        }
    }
}

/*
 * Checks the shared object UgcVeModelResDownloader three ways. With a model.zip in the model
 * directory and the model version set, downloadVeModel returns a result that is already completed
 * and awaits to true. Only a real file counts as downloaded, so a missing file or a directory does
 * not. While the downloading flag is set, doVesdkModelDownload hands its listener Pair(3, 100).
 */
package com.ss.android.buzz.dynamicfeature.download

import com.ss.android.application.ugc.ModelUtils
import com.ss.android.buzz.publish.dynamicfeature.ProgressListener
import com.ss.android.framework.AppInit
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UgcVeModelResDownloaderTest {

    @Before
    fun setUp() {
        AppInit.init(RuntimeEnvironment.getApplication(), 1)
    }

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aCurrentDownloadedModelIsNotDownloadedAgain() {
        File(UgcVeModelResDownloader.getModelDir(app), "model.zip").writeText("zip")
        // The file and the version are set together; with both in place the model counts as
        // current.
        ModelUtils.getInstance().getVeModelSettings().setVeModelVersion("2.4.3")

        val result = UgcVeModelResDownloader.downloadVeModel(app)

        assertTrue(result.isCompleted)
        assertTrue(runBlocking { result.await() })
    }

    @Test
    fun onlyAReadableFileCountsAsDownloaded() {
        val zip = File(UgcVeModelResDownloader.getModelDir(app), "model.zip")
        zip.deleteRecursively()
        assertFalse(UgcVeModelResDownloader.isModelDownloaded(app))

        // mkdirs turns model.zip into a directory, which is still not counted as downloaded.
        zip.mkdirs()
        assertFalse(UgcVeModelResDownloader.isModelDownloaded(app))
    }

    @Test
    fun whileDownloadingACallerIsToldItIsDone() {
        UgcVeModelResDownloader.downloading = true
        var received: Pair<Int, Int>? = null

        UgcVeModelResDownloader.doVesdkModelDownload(object : ProgressListener {
            override fun onStateProgress(stateProgress: Pair<Int, Int>) {
                received = stateProgress
            }
        })
        // downloading is shared static state, so it is cleared before the assertion runs and does
        // not carry into later tests.
        UgcVeModelResDownloader.downloading = false

        assertEquals(Pair(3, 100), received)
    }
}

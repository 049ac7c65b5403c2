/*
 * Puts one ModulePreloadTask for a single module into a TaskQueue and feeds
 * PreloadProgressAggregator.dispatchProgress two statuses by hand, reading getProgress after each.
 * The listener ignores every callback, so the progress changes only through the aggregator.
 */
package com.ss.android.buzz.publish.dynamicfeature

import com.ss.android.commons.dynamic.installer.model.ExtendedInstallResult
import com.ss.android.commons.dynamic.installer.model.InstallResult
import com.ss.android.commons.dynamic.installer.model.ProgressCallback
import com.ss.android.commons.dynamic.installer.model.TaskListener
import com.ss.android.utils.queue.TaskQueue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The install progress the installer reports reaches the module task through the aggregator. */
@RunWith(RobolectricTestRunner::class)
class ModulePreloadTaskProgressTest {

    /**
     * A single object serves as both TaskListener and ProgressCallback and does nothing.
     */
    private val listener = object : TaskListener, ProgressCallback {
        override fun onTaskCreate(result: InstallResult) {}
        override fun onStateUpdate(data: ExtendedInstallResult) {}
        override fun onTaskFinish(data: InstallResult) {}
    }

    @Test
    fun theLastModuleInstalledMarksTheTaskComplete() {
        // The queue is never started, so no install runs; only the dispatched statuses move the
        // task.
        val queue = TaskQueue(2)
        val task = ModulePreloadTask(listOf("mp_only"), listener, listener, hashMapOf())
        queue.add(task)

        PreloadProgressAggregator.dispatchProgress(2, ExtendedInstallResult("mp_only", null).apply {
            bytesDownloaded = 30; totalBytesToDownload = 120
        }, queue)
        // 30 of 120 bytes gives 25 as the percentage, paired with 1 as the first value.
        assertEquals(Pair(1, 25), task.getProgress())

        // Status 5: installed; every module of the task is then done.
        PreloadProgressAggregator.dispatchProgress(5, ExtendedInstallResult("mp_only", null), queue)
        assertEquals(Pair(3, 100), task.getProgress())
    }
}

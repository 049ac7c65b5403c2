/*
 * Runs ModulePreloadTask against DynamicInstaller, with the installed splits set on the
 * application info. The listener forwards statuses 2 to 5 to
 * PreloadProgressAggregator.dispatchProgress and passes each finished module to startModule.
 * startTask adds the task to the shared TaskQueue, starts the queue and idles the installer until
 * the task is FINISH or FAILED. The tests check the install order, a failure on a missing split
 * followed by a retry, and the overall progress once a model download item joins the queue.
 */
package com.ss.android.buzz.publish.dynamicfeature

import android.content.Context
import com.ss.android.commons.dynamic.installer.DynamicInstaller
import com.ss.android.commons.dynamic.installer.InstallerCallback
import com.ss.android.commons.dynamic.installer.idleInstallerUntil
import com.ss.android.commons.dynamic.installer.restartInstallerQueue
import com.ss.android.commons.dynamic.installer.model.ExtendedInstallResult
import com.ss.android.commons.dynamic.installer.model.InstallResult
import com.ss.android.commons.dynamic.installer.model.ProgressCallback
import com.ss.android.commons.dynamic.installer.model.TaskListener
import com.ss.android.utils.queue.PreloadState
import com.ss.android.utils.queue.TaskQueue
import java.util.concurrent.Executor
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Module downloads go through DynamicInstaller, and their results reach the task through
 * PreloadProgressAggregator, as UGCDynamicFeatureHelper wires them.
 */
@RunWith(RobolectricTestRunner::class)
class ModulePreloadTaskTest {

    private val app = RuntimeEnvironment.getApplication()
    private val queue = TaskQueue(2)
    /**
     * Records each finished install in order, with its success flag, as onTaskFinish received it.
     */
    private val finished = mutableListOf<Pair<String, Boolean>>()

    private val listener = object : TaskListener, ProgressCallback {
        override fun onTaskCreate(result: InstallResult) {}

        override fun onStateUpdate(data: ExtendedInstallResult) {
            // data.status is nullable and the range check is false for null, so the !! below only
            // runs on a value from 2 through 5.
            if (data.status in 2..5) {
                PreloadProgressAggregator.dispatchProgress(data.status!!, data, queue)
            }
        }

        override fun onTaskFinish(data: InstallResult) {
            finished.add(data.featureName to data.isSuccess)
            PreloadProgressAggregator.startModule(queue, data.featureName, data.isSuccess)
        }
    }

    private fun installedSplits(vararg names: String) {
        // splitNames is what the installer sees as already present; a module left out of it fails
        // to install, as the second test shows.
        app.applicationInfo.splitNames = arrayOf(*names)
        DynamicInstaller.init(object : InstallerCallback {
            override fun getContext(): Context = app
            // The executor runs each piece of work at once on the calling thread.
            override fun getExecutor(): Executor = Executor { it.run() }
            override fun onTaskFinish(data: InstallResult) {}
            override fun onTaskCreate(data: InstallResult) {}
            override fun onError(tag: String, error: Exception) {}
            override fun onLog(tag: String, msg: String) {}
            override fun onEvent(event: String, params: JSONObject) {}
            override fun onMonitor(serviceName: String, duration: JSONObject, extra: JSONObject?) {}
        }) {}
        restartInstallerQueue()
    }

    private fun startTask(vararg modules: String): ModulePreloadTask {
        val task = ModulePreloadTask(listOf(*modules), listener, listener, hashMapOf("task_type" to "first"))
        queue.add(task)
        queue.start()
        // The installs run one at a time on the installer's work shop.
        idleInstallerUntil { task.preloadState == PreloadState.FINISH || task.preloadState == PreloadState.FAILED }
        return task
    }

    @Test
    fun modulesAreInstalledInOrderAndTheTaskFinishes() {
        installedSplits("mp_a", "mp_b")

        val task = startTask("mp_a", "mp_b")

        assertEquals(listOf("mp_a" to true, "mp_b" to true), finished)
        assertEquals(PreloadState.FINISH, task.preloadState)
        assertEquals(Pair(3, 200), task.getProgress())
    }

    @Test
    fun aMissingModuleFailsTheTaskAndARetryStartsFromIt() {
        installedSplits("mp_a")

        val task = startTask("mp_a", "mp_b")

        assertEquals(PreloadState.FAILED, task.preloadState)
        // Both the task and the whole queue report 2 as the first value after mp_b fails.
        assertEquals(2, task.getProgress().first)
        assertEquals(2, PreloadProgressAggregator.computeProgress(queue).first)

        installedSplits("mp_a", "mp_b")
        finished.clear()
        // start() on the same task resumes it: finished gets only mp_b, so mp_a is not installed
        // again.
        task.start()
        idleInstallerUntil { task.preloadState == PreloadState.FINISH }

        assertEquals(listOf("mp_b" to true), finished)
        assertEquals(PreloadState.FINISH, task.preloadState)
    }

    @Test
    fun overallProgressIsCompleteOnlyWhenModulesAndModelAreDone() {
        installedSplits("mp_a", "mp_b")
        val model = DownloadProgressPreloadItem(object : ProgressListener {
            override fun onStateProgress(stateProgress: Pair<Int, Int>) {}
        })
        startTask("mp_a", "mp_b")
        // Added after the queue started, so the model download itself is not run here.
        queue.add(model)

        model.onStateProgress(Pair(1, 40))
        // The numbers fit an average over three parts: the task's 200 for two modules plus the
        // model's 40 makes 240, and 240 / 3 = 80; with the model at 100 it is 300 / 3 = 100.
        assertEquals(Pair(1, 80), PreloadProgressAggregator.computeProgress(queue))

        model.onStateProgress(Pair(3, 100))
        assertEquals(Pair(3, 100), PreloadProgressAggregator.computeProgress(queue))

        model.onStateProgress(Pair(-1, 0))
        // A model state of -1 makes the overall first value -1 even though both modules finished.
        assertEquals(-1, PreloadProgressAggregator.computeProgress(queue).first)
    }
}

/*
 * Drives DynamicInstaller.install through the work shop's looper with a host whose executor runs
 * tasks inline. The host records its onTaskCreate, onTaskFinish and onMonitor calls as strings.
 * Only entries naming an inst_ feature are kept, so work from elsewhere in the queue does not
 * disturb the expected order. Only inst_present is listed among the app's split names. The absent
 * request is created and then finished with error code -2 and a failed monitor, and the present
 * one runs after it and finishes with 0.
 */
package com.ss.android.commons.dynamic.installer

import android.app.Application
import android.content.Context
import com.ss.android.commons.dynamic.installer.model.InstallResult
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * DynamicInstaller.install as the app's start calls it: each request becomes an op on the work
 * shop, which reports it to the host (through ReportingInstallDelegate, also as monitor events).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = DynamicInstallerTest.TestApplication::class)
class DynamicInstallerTest {

    /** Not the app's own, whose start installs features of its own. */
    class TestApplication : Application()

    private val app = RuntimeEnvironment.getApplication()
    private val events = CopyOnWriteArrayList<String>()

    private val host = object : InstallerCallback {
        override fun getContext(): Context = app
        /**
         * Running work on the calling thread lets the callbacks land while the looper helpers
         * idle.
         */
        override fun getExecutor(): Executor = Executor { it.run() }
        override fun onTaskCreate(data: InstallResult) {
            events.add("create ${data.installFeatureList}")
        }

        override fun onTaskFinish(data: InstallResult) {
            events.add("finish ${data.installFeatureList} ${data.errorCode}")
        }

        override fun onError(tag: String, error: Exception) {}
        override fun onLog(tag: String, msg: String) {}
        override fun onEvent(event: String, params: JSONObject) {}
        override fun onMonitor(serviceName: String, duration: JSONObject, extra: JSONObject?) {
            // Each monitor call here is expected to carry task_state, install_modules and
            // is_success in its extra, and the !! fails the test if the extra is null.
            events.add("$serviceName ${extra!!.getString("task_state")} ${extra.getString("install_modules")} success=${extra.getInt("is_success")}")
        }
    }

    private fun ours() = events.filter { it.contains("[inst_") }

    private fun idleUntil(what: String) = idleInstallerUntil { ours().any { it.startsWith(what) } }

    @Before
    fun setUp() {
        DynamicInstaller.init(host) {}
        // Without this, the queue could stay parked from an earlier test and no op would run.
        restartInstallerQueue()
    }

    @Test
    fun anAbsentSplitIsDroppedAsUnavailableAndThenThePresentOneInstalls() {
        // Only inst_present counts as a split of the app, so inst_absent has nothing to install.
        app.applicationInfo.splitNames = arrayOf("inst_present")

        DynamicInstaller.install("inst_absent")
        DynamicInstaller.install("inst_present")
        idleUntil("finish [inst_absent]")

        assertEquals(
            listOf(
                "dynamic_feature_install task_create [inst_absent] success=1",
                "create [inst_absent]",
                "dynamic_feature_install task_finish [inst_absent] success=0",
                "finish [inst_absent] -2"
            ),
            ours()
        )

        // The dropped op holds the queue for a second, then the next one runs.
        assertEquals(4, ours().size)
        // The second op runs only after the clock moves past the pause.
        idleUntil("finish [inst_present]")
        assertEquals(
            listOf(
                "dynamic_feature_install task_create [inst_present] success=1",
                "create [inst_present]",
                "dynamic_feature_install task_finish [inst_present] success=1",
                "finish [inst_present] 0"
            ),
            ours().drop(4)
        )
    }
}

/*
 * Runs hand-built ops through InstallerBootstrap.workShop to check when failed ops run again. Each
 * op wraps an InstallRequest and an OpHandler in OpDeducer and OpExecutor. The handler records the
 * op's name in runs, ends the first run as the given block sets, and succeeds on later runs. The
 * test raises DEFAULT_GRAPH's short and long timeouts and tearDown puts them back, because later
 * tests share the graph. The looper helpers move Robolectric's clock, so each retry delay can be
 * checked to within a few seconds.
 */
package com.ss.android.commons.dynamic.installer.execute

import android.app.Activity
import android.app.Application
import android.content.Context
import com.ss.android.commons.dynamic.installer.DynamicInstaller
import com.ss.android.commons.dynamic.installer.InstallerCallback
import com.ss.android.commons.dynamic.installer.graph.DEFAULT_GRAPH
import com.ss.android.commons.dynamic.installer.graph.LONG_TIMEOUT_MILLIS
import com.ss.android.commons.dynamic.installer.graph.SHORT_TIMEOUT_MILLIS
import com.ss.android.commons.dynamic.installer.idleInstaller
import com.ss.android.commons.dynamic.installer.idleInstallerFor
import com.ss.android.commons.dynamic.installer.idleInstallerUntil
import com.ss.android.commons.dynamic.installer.lifecycle.InstallerBootstrap
import com.ss.android.commons.dynamic.installer.model.InstallResult
import com.ss.android.commons.dynamic.installer.ops.handler.base.OpHandler
import com.ss.android.commons.dynamic.installer.requests.InstallRequest
import com.ss.android.commons.dynamic.installer.restartInstallerQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The work shop's retry lines: other failures come back after the short timeout, ops whose
 * confirmation could not show after the long one, and background-restricted ops (-7) when an
 * activity resumes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = DFWorkShopTest.TestApplication::class)
class DFWorkShopTest {

    /** Not the app's own, whose start installs features of its own. */
    class TestApplication : Application()

    private val app = RuntimeEnvironment.getApplication()
    private val runs = CopyOnWriteArrayList<String>()

    /** An op for [name] whose first run ends as [firstResult] sets, and later runs succeed. */
    private fun op(name: String, firstResult: InstallResult.() -> Unit): OpDeducer {
        val request = InstallRequest().apply {
            featureName = name
            innerInfos = ConcurrentHashMap()
            featureNames.add(name)
            // An inline executor keeps the handler on the thread the looper helpers are idling.
            executor = Executor { it.run() }
        }
        val handler = object : OpHandler {
            override fun handle(request: InstallRequest) = InstallResult.create(name, null).apply {
                // Whether the name is already in runs decides the outcome, so any retried run
                // succeeds.
                if (name in runs) isSuccess = true else firstResult()
                runs.add(name)
            }
        }
        return OpDeducer(OpDeducer.Params(request), OpExecutor(handler, TaskDeducer))
    }

    @Before
    fun setUp() {
        DynamicInstaller.init(object : InstallerCallback {
            override fun getContext(): Context = app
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

    @After
    fun tearDown() {
        DEFAULT_GRAPH.shortTimeoutMillis = SHORT_TIMEOUT_MILLIS
        DEFAULT_GRAPH.longTimeoutMillis = LONG_TIMEOUT_MILLIS
    }

    @Test
    fun aFailedOpComesBackAfterTheShortTimeoutAndAnUnconfirmedOneAfterTheLongTimeout() {
        // A minute and ten minutes put the two retries far apart, so each window can be checked on
        // its own.
        DEFAULT_GRAPH.shortTimeoutMillis = 60_000
        DEFAULT_GRAPH.longTimeoutMillis = 600_000

        InstallerBootstrap.workShop.enqueue(op("op_fail") { errorCode = -1 })
        InstallerBootstrap.workShop.enqueue(op("op_unconfirmed") { isCancelledByDisallowedConfirm = true })
        idleInstallerUntil { runs.size == 2 }
        assertEquals(listOf("op_fail", "op_unconfirmed"), runs)

        // Both first runs happen near the start. At 58 s the failed op has not come back, and by
        // 61 s, past the 60 s short timeout, it has run again.
        idleInstallerFor(58_000)
        assertEquals(2, runs.size)
        idleInstallerFor(3_000)
        assertEquals(listOf("op_fail", "op_unconfirmed", "op_fail"), runs)

        // At 591 s the unconfirmed op is still waiting. By 601 s, past the 600 s long timeout, it
        // runs again, so each retry line keeps its own delay.
        idleInstallerFor(530_000)
        assertEquals(3, runs.size)
        idleInstallerFor(10_000)
        assertEquals(listOf("op_fail", "op_unconfirmed", "op_fail", "op_unconfirmed"), runs)
    }

    @Test
    fun aBackgroundRestrictedOpWaitsUntilAnActivityResumes() {
        InstallerBootstrap.workShop.enqueue(op("op_paused") { errorCode = -7 })
        idleInstallerUntil { runs.size == 1 }
        // An hour of clock time passes without a retry, so this retry line does not run on a
        // timer.
        idleInstallerFor(TimeUnit.HOURS.toMillis(1))
        assertEquals(listOf("op_paused"), runs)

        // setup() takes a plain activity through create, start and resume, and the resume is what
        // lets the paused op run again.
        Robolectric.buildActivity(Activity::class.java).setup()
        idleInstallerUntil { runs.size == 2 }

        assertEquals(listOf("op_paused", "op_paused"), runs)
    }
}

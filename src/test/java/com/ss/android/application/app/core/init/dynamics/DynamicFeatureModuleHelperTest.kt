/*
 * Tests DynamicFeatureModuleHelper under a plain BaseApplication. Each test starts with an empty
 * default install graph, and the tear-down restores the 64-bit ABI list that a test may have
 * overwritten. One test checks the live feature's dependency chain on arm64. Another checks the
 * install-collector event that app-active reports for features added since the last start; that
 * work runs on a thread pool, so results are polled for. The last test calls the private
 * install-result reporter a million times and counts warnings to check the sampling rate.
 */
package com.ss.android.application.app.core.init.dynamics

import android.os.Build
import android.os.Looper
import com.gcm.event.AppActiveEventSender
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.commons.dynamic.installer.DynamicInstaller
import com.ss.android.commons.dynamic.installer.graph.DEFAULT_GRAPH
import com.ss.android.framework.AppInit
import com.ss.android.framework.statistic.event.EventReporter
import org.json.JSONObject
import com.ss.android.commons.dynamic.installer.model.InstallResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(application = DynamicFeatureModuleHelperTest.TestApplication::class)
class DynamicFeatureModuleHelperTest {

    class TestApplication : BaseApplication()

    private val app = RuntimeEnvironment.getApplication()

    /** The app-active work runs on the thread pool, so results are polled for. */
    private fun <T : Any> eventually(what: String, probe: () -> T?): T {
        /**
         * Polls every 20 ms for up to five seconds and returns the first non-null result.
         */
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            probe()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    @Before
    fun setUp() {
        // Nodes persist in the shared default graph, so it is emptied before each test builds its
        // own.
        DEFAULT_GRAPH.nodes.clear()
    }

    /** Delivers what the app-active work posted to the main thread, so nothing is left pending. */
    @After
    fun tearDown() {
        shadowOf(Looper.getMainLooper()).idle()
        // Puts back the ABI list saved below, so a change made by one test does not leak into the
        // next.
        ReflectionHelpers.setStaticField(Build::class.java, "SUPPORTED_64_BIT_ABIS", abis64)
    }

    /**
     * Captured when the test instance is constructed, before any test method changes the field.
     */
    private val abis64: Array<String> = Build.SUPPORTED_64_BIT_ABIS

    @Test
    fun onArm64TheLiveFeatureDependsOnTheArm64Libraries() {
        // The number passed to AppInit.init is the one later reported as curr_version_code, as the
        // second test shows with 7.
        AppInit.init(app, 5)
        // The ABI is overridden before initialize, which is where the graph is built.
        ReflectionHelpers.setStaticField(Build::class.java, "SUPPORTED_64_BIT_ABIS", arrayOf("arm64-v8a"))

        DynamicFeatureModuleHelper.initialize(app)

        // Flat dependencies list the prerequisites first and live itself last.
        val live = DEFAULT_GRAPH.getOrCreateNode("live").getFlatDependencies()!!.map { it.name }
        assertEquals(
            listOf("dynamic_business_02", "dynamic_business_03", "dynamic_business_05", "ugc_vemaker", "live"),
            live
        )
    }

    @Test
    fun appActiveReportsTheFeaturesInstalledSinceTheLastStart() {
        AppInit.init(app, 7)
        // The installed splits are ugc_vemaker and live; the saved state below is version 6 with
        // only ugc_vemaker, so live is the one new feature and 6 to 7 is an upgrade.
        app.applicationInfo.splitNames = arrayOf("ugc_vemaker", "live")
        val last = DynamicFeatureLocalModel.DynamicFeatureState().apply {
            mVersionCode = 6
            mInstalledFeatures = listOf("ugc_vemaker")
        }
        DynamicFeatureLocalModel.getInstance().mLastAppDFState.value = last
        DynamicFeatureModuleHelper.initialize(app)
        // Sends off the results of installs run by earlier tests, so that their flush does not
        // push the collector event out of the recent-events log.
        DynamicInstaller.flush()

        AppActiveEventSender.sendAppActive()

        val event = eventually("the collector event") {
            EventReporter.recentEvents().lastOrNull { it.first == "dynamic_feature_install_collector" }?.second
        }
        assertEquals("[live]", event.getString("install_features"))
        assertEquals(1, event.getInt("is_upgrade"))
        assertEquals(7, event.getInt("curr_version_code"))
        // The stored state is replaced in the background; once its version reads 7, it must list
        // both installed features.
        eventually("the stored state") {
            DynamicFeatureLocalModel.getInstance().mLastAppDFState.value.takeIf { it.mVersionCode == 7 }
        }.let { assertEquals(listOf("ugc_vemaker", "live"), it.mInstalledFeatures) }
    }

    @Test
    fun aboutOneFailedInstallInTenThousandIsReportedAsAWarning() {
        // The reporter is private, so reflection is used to call it directly.
        val report = DynamicFeatureModuleHelper::class.java
            .getDeclaredMethod("reportInstallResult", InstallResult::class.java, String::class.java)
            .apply { isAccessible = true }
        val failed = InstallResult("live", null)
        // Clearing the log first means that only this loop's warnings are counted.
        ShadowLog.clear()

        repeat(1_000_000) { report.invoke(DynamicFeatureModuleHelper, failed, "task_finish") }

        // 0.0001 of a million is about 100 (a 1 in 5000 rate would give about 200).
        val warnings = ShadowLog.getLogsForTag("ErrorReporter").size
        // With an expected count of 100, the standard deviation is about sqrt(100) = 10, so
        // 50..150 allows about five deviations either way while still excluding the roughly 200
        // that a 1-in-5000 rate would give.
        assertTrue("$warnings warnings", warnings in 50..150)
    }
}

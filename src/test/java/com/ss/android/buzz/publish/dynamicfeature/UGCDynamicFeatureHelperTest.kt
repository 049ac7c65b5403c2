/*
 * Drives UGCDynamicFeatureHelper.checkState through a failing install and then a succeeding one on
 * DynamicInstaller. It observes the outcome three ways: the UGCDFState carried by the last
 * broadcast intent, the install mark kept in the helper's prefs, and the ugc_update_result events
 * recorded by EventReporter. Both checks use the same helper object, and the second check runs
 * after the failure without any reset.
 */
package com.ss.android.buzz.publish.dynamicfeature

import android.content.Context
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.buzz.dynamicfeature.download.UgcVeModelResDownloader
import com.ss.android.commons.dynamic.installer.DynamicInstaller
import com.ss.android.commons.dynamic.installer.InstallerCallback
import com.ss.android.commons.dynamic.installer.idleInstallerUntil
import com.ss.android.commons.dynamic.installer.restartInstallerQueue
import com.ss.android.commons.dynamic.installer.model.InstallResult
import com.ss.android.framework.AppInit
import com.ss.android.framework.statistic.event.EventReporter
import java.io.File
import java.util.concurrent.Executor
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The UGC feature install: a failed install is retried by the next check and then succeeds once
 * the feature is installed and the model is in place.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = UGCDynamicFeatureHelperTest.TestApplication::class)
class UGCDynamicFeatureHelperTest {

    /**
     * A plain BaseApplication subclass used as the Robolectric application; the state test names
     * it in its Config too.
     */
    class TestApplication : BaseApplication()

    private val app = RuntimeEnvironment.getApplication()

    private fun installedSplits(vararg names: String) {
        app.applicationInfo.splitNames = arrayOf(*names)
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

    /**
     * The state travels on broadcast intents under this extra key; the result is null while
     * nothing has been broadcast.
     */
    private fun lastBroadcastState() = shadowOf(app).broadcastIntents.lastOrNull()
        ?.getSerializableExtra("com.ss.android.buzz.publish.dynamicfeature.broadcast")

    /**
     * Throws when no ugc_update_result event has been recorded.
     */
    private fun lastResultEvent(): JSONObject =
        EventReporter.recentEvents().last { it.first == "ugc_update_result" }.second

    @Test
    fun aFailedInstallIsRetriedAndSucceedsOnceTheFeatureIsThere() {
        AppInit.init(app, 1)
        // The model download counts as done, so no download is started here.
        UgcVeModelResDownloader.downloading = true
        // With no splits present, the feature install cannot succeed.
        installedSplits()

        // The install runs on the installer's work shop and fails there.
        UGCDynamicFeatureHelper.checkState(false, app)
        idleInstallerUntil { lastBroadcastState() == UGCDFState.State.Fail }

        // The install mark is a bit set: after the failure it holds the task-start and task-fail
        // flags joined with or.
        assertEquals(
            UGCDFStateReporter.PROGRESS_STATE_TASK_START or UGCDFStateReporter.PROGRESS_STATE_TASK_FAIL,
            UGCDynamicFeatureHelper.prefs.installMarkPref.value
        )
        // The failure event names the feature ugc_vemaker and carries the task_type "first", which
        // ModulePreloadTaskTest also passes when it creates its task.
        val failed = EventReporter.recentEvents().first { it.first == "ugc_update_result" }.second
        assertEquals("fail", failed.getString("result"))
        assertEquals("ugc_vemaker", failed.getString("feature"))
        assertEquals("first", failed.getString("task_type"))

        // The feature and whichever libraries the dependency graph gives it on this device.
        installedSplits("ugc_vemaker", "effect_lib", "dynamic_business_03", "dynamic_business_04", "dynamic_business_05")
        File(BaseApplication.getInst().filesDir, "effect/model").mkdirs()

        // A second call starts the install again, even though the previous state was a failure.
        UGCDynamicFeatureHelper.checkState(false, app)
        idleInstallerUntil { lastBroadcastState() == UGCDFState.State.Success }

        assertEquals("success", lastResultEvent().getString("result"))
        val broadcast = shadowOf(app).broadcastIntents.last()
        assertEquals(
            UGCDFState.State.Success,
            broadcast.getSerializableExtra("com.ss.android.buzz.publish.dynamicfeature.broadcast")
        )
        // Once the install has succeeded, isUgcFeatureReady agrees with the broadcast state.
        assertEquals(true, UGCDynamicFeatureHelper.isUgcFeatureReady())
        // downloading is shared static state and is cleared at the end of the test.
        UgcVeModelResDownloader.downloading = false
    }
}

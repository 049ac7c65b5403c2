/*
 * Calls UGCDynamicFeatureHelper.checkState once per test, with the installer's known splits set
 * beforehand, and reads the returned state directly without idling the installer. The helper's
 * state field is static and lasts for the whole run, so it is reset to Idle by reflection before
 * and after each test. Before each test, AppInit also runs and the downloading flag is cleared.
 */
package com.ss.android.buzz.publish.dynamicfeature

import android.content.Context
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.buzz.dynamicfeature.download.UgcVeModelResDownloader
import com.ss.android.commons.dynamic.installer.DynamicInstaller
import com.ss.android.commons.dynamic.installer.InstallerCallback
import com.ss.android.commons.dynamic.installer.model.InstallResult
import com.ss.android.framework.AppInit
import com.ss.android.framework.setting.DebugSettings
import java.io.File
import java.util.concurrent.Executor
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The first check of the UGC feature settles at once when nothing is to install: Success when the
 * feature is already there, Fail when this device can't install it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = UGCDynamicFeatureHelperTest.TestApplication::class)
class UGCDynamicFeatureHelperStateTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshHelper() {
        AppInit.init(app, 1)
        UgcVeModelResDownloader.downloading = false
        startAgain()
    }

    /** The helper is one object for the whole test run: its state starts over as at app start. */
    @After
    fun startAgain() {
        // Reads UGCDynamicFeatureHelper's static state field, which holds a UGCDFState, and writes
        // Idle into that object's own state field.
        UGCDFState::class.java.getDeclaredField("state").apply { isAccessible = true }
            .set(UGCDynamicFeatureHelper::class.java.getDeclaredField("state").apply { isAccessible = true }.get(null),
                UGCDFState.State.Idle)
    }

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
    }

    @Test
    fun aFeatureAlreadyInstalledIsReadyAtTheFirstCheck() {
        // The feature and these libraries are all present and the effect model directory exists,
        // so checkState returns Success at the first call.
        installedSplits("ugc_vemaker", "effect_lib", "dynamic_business_03", "dynamic_business_04", "dynamic_business_05")
        File(BaseApplication.getInst().filesDir, "effect/model").mkdirs()

        assertEquals(UGCDFState.State.Success, UGCDynamicFeatureHelper.checkState(false, app))
    }

    @Test
    fun aDeviceOnTheOldToolsFailsTheFirstCheck() {
        // No splits are present, and the result is Fail at once because of the debug setting
        // below.
        installedSplits()
        // forceUseOldUgcTools is a shared debug setting, so the finally block sets it back to
        // false even when the assertion fails.
        val oldTools = DebugSettings.getInstance().mModel.forceUseOldUgcTools
        oldTools.setValue(true)
        try {
            assertEquals(UGCDFState.State.Fail, UGCDynamicFeatureHelper.checkState(false, app))
        } finally {
            oldTools.setValue(false)
        }
    }
}

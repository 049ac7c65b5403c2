/*
 * Checks how VemakerInstallState decides that the "ugc_vemaker" split is installed. The test first
 * lists the split among the application's split names. It then starts the dynamic installer with a
 * callback that runs tasks inline and ignores every event. This shows that the installer reporting
 * the module as available is not enough, because isInstalled stays false. Only after markInstalled
 * does isInstalled return true, and the "installed" flag in the "df_status" preferences is then
 * true as well.
 */
package com.ss.android.application.ugc.install

import android.content.Context
import com.ss.android.commons.dynamic.installer.DynamicInstaller
import com.ss.android.commons.dynamic.installer.InstallerCallback
import com.ss.android.commons.dynamic.installer.model.InstallResult
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class VemakerInstallStateTest {
    private val app = RuntimeEnvironment.getApplication()

    /** This flavour has no dynamic version above its own, so an installed split is not marked by itself. */
    @Test
    fun withoutADynamicVersionAboveTheAppsTheFlagWaitsForMarkInstalled() {
        // Listing the split in the application info is what makes isModuleAvailable return true
        // below.
        app.applicationInfo.splitNames = arrayOf("ugc_vemaker")
        DynamicInstaller.init(object : InstallerCallback {
            override fun getContext(): Context = app
            // Runs each installer task on the calling thread, so its effects are visible as soon
            // as init returns.
            override fun getExecutor(): Executor = Executor { it.run() }
            override fun onTaskFinish(data: InstallResult) {}
            override fun onTaskCreate(data: InstallResult) {}
            override fun onError(tag: String, error: Exception) {}
            override fun onLog(tag: String, msg: String) {}
            override fun onEvent(event: String, params: JSONObject) {}
            override fun onMonitor(serviceName: String, duration: JSONObject, extra: JSONObject?) {}
        }) {}
        assertTrue(DynamicInstaller.isModuleAvailable("ugc_vemaker"))
        assertFalse(VemakerInstallState.isInstalled(app))

        VemakerInstallState.markInstalled(app)
        assertTrue(VemakerInstallState.isInstalled(app))
        // The flag is read straight from the preferences, which shows that markInstalled persists
        // the state and does not only keep it in memory.
        assertTrue(app.getSharedPreferences("df_status", Context.MODE_PRIVATE).getBoolean("installed", false))
    }
}

/*
 * Checks that FeatureServiceLoader hands out a feature's service only after the app lists that
 * feature's split as installed. The helper installedSplits rewrites the application's split names
 * and only then calls DynamicInstaller.init again, with a callback that does nothing but supply
 * the app and an executor. The test calls the helper twice, in order: first with no splits,
 * expecting null, then with flutter_business, expecting the registered FlutterBusinessServiceImpl.
 */
package com.ss.android.application.app.core.init.flutter

import android.content.Context
import com.bytedance.i18n.flutter.business.FlutterBusinessServiceImpl
import com.bytedance.i18n.flutter.business.service.FlutterBusinessService
import com.ss.android.commons.dynamic.installer.DynamicInstaller
import com.ss.android.commons.dynamic.installer.InstallerCallback
import com.ss.android.commons.dynamic.installer.model.InstallResult
import java.util.concurrent.Executor
import org.json.JSONObject
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FeatureServiceLoaderTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Sets the split names before init, so the installer is set up against the new list; calling
     * it with no names leaves an empty array rather than null.
     */
    private fun installedSplits(vararg names: String) {
        app.applicationInfo.splitNames = arrayOf(*names)
        DynamicInstaller.init(object : InstallerCallback {
            override fun getContext(): Context = app
            // Runs each task at once on the calling thread, so any work the installer queues is
            // done before the call returns.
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
    fun aFeaturesServiceComesFromTheRegistryOnlyOnceTheFeatureIsInstalled() {
        installedSplits()
        assertNull(FeatureServiceLoader.getFeatureService("flutter_business", FlutterBusinessService::class.java))

        installedSplits("flutter_business")
        val service = FeatureServiceLoader.getFeatureService("flutter_business", FlutterBusinessService::class.java)
        assertTrue(service is FlutterBusinessServiceImpl)
    }
}

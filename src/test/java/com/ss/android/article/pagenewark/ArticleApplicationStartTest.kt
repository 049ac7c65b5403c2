/*
 * Checks what application start leaves behind in the Robolectric process. This covers the
 * bootstrap holder's flavour and navigator provider, the copied launch state, the started monitor,
 * the module order in StartupTaskChain, the opinion module's activity class, and the router's
 * scheme and interceptors. Part of this work runs later on executors. For that reason,
 * awaitAppInit and the final loop poll every 20 ms for up to 20 seconds and fail when the deadline
 * passes. The second test uses the started router to open a link in another accepted scheme. It
 * then checks the started activity, its rewritten data and the page-open event.
 */
package com.ss.android.article.pagenewark

import com.bytedance.router.Router
import com.ss.android.application.app.core.LaunchStateManager
import com.ss.android.application.app.core.util.slardar.monitor.SlardarMonitor
import com.ss.android.application.app.debug.DebugActivity
import com.ss.android.application.app.opinions.detail.OpinionDetailActivity
import com.ss.android.application.article.opinion.OpinionNavigator
import com.ss.android.application.article.feed.service.FeedServiceFactory
import com.ss.android.application.article.feed.service.MileVikModuleServiceImpl
import com.ss.android.application.init.AppInitHolder
import com.ss.android.article.pagenewark.bootstrap.AppBootstrapHolder
import com.ss.android.article.pagenewark.bootstrap.AppModule
import com.ss.android.article.pagenewark.dns.DnsPrefetcher
import com.ss.android.article.pagenewark.dns.StartupTaskChain
import com.ss.android.article.pagenewark.dns.StartupTaskConfig
import com.ss.android.article.pagenewark.dns.StartupTaskMain
import com.ss.android.article.pagenewark.dns.StartupTaskPush
import com.ss.android.buzz.launch.LaunchState
import com.ss.android.commons.dynamic.installer.graph.DEFAULT_GRAPH
import com.ss.android.deviceregister.DeviceRegisterManager
import com.ss.android.buzz.router.DeepLinkInterceptor
import com.ss.android.buzz.router.PageOpenInterceptor
import com.ss.android.buzz.router.SchemeRewriteInterceptor
import com.ss.android.framework.statistic.event.EventReporter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArticleApplicationStartTest {

    /** AppInitializer runs two executor hops after onCreate. */
    private fun awaitAppInit() {
        val end = System.currentTimeMillis() + 20_000
        // Waits until the init holder reports initialised and the router holds at least the four
        // interceptors checked below.
        while (!AppInitHolder.isInitialized() || Router.getInterceptors().size < 4) {
            assertTrue("AppInitializer did not run", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun theStartRunsTheChain() {
        val holder = AppBootstrapHolder.getInstance()
        assertEquals("news", holder.flavorName)
        assertTrue(holder.navigatorProvider is FeedServiceFactory)
        // StartupTaskConfig copied the launch state; StartupTaskPush started the monitor.
        assertEquals(LaunchStateManager.getInstance().launchState, LaunchState.current)
        assertTrue(SlardarMonitor.isInitialized())

        // tasks is a private field read by reflection; get(null) reads it without an instance, as
        // a static field.
        val field = StartupTaskChain::class.java.getDeclaredField("tasks").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val modules = (field.get(null) as List<AppModule>).map { it.javaClass }
        assertEquals(
            listOf(StartupTaskConfig::class.java, StartupTaskMain::class.java, DnsPrefetcher::class.java, StartupTaskPush::class.java),
            modules.filterNot { it.name.contains("Test") }
        )

        // ModuleInitializer ran the module inits, the opinion module among them.
        assertEquals(OpinionDetailActivity::class.java, OpinionNavigator.opinionActivityClass)

        awaitAppInit()
        assertEquals("snssdk1342", Router.getScheme())
        assertTrue(Router.isAppScheme("sslocal") && Router.isAppScheme("snssdk"))
        // The three of AppInitializer, in order, and the phone module's update-profile route.
        assertEquals(
            listOf(SchemeRewriteInterceptor::class.java, PageOpenInterceptor::class.java, DeepLinkInterceptor::class.java),
            Router.getInterceptors().map { it.javaClass }.filterNot { it == MileVikModuleServiceImpl.UpdateProfileInterceptor::class.java }
        )
        assertEquals(4, Router.getInterceptors().size)

        // StartupTaskMain's later starts: the device registration the token SDK listens to, and the
        // dynamic-feature installer with its dependency graph.
        val end = System.currentTimeMillis() + 20_000
        // Polls until a device id exists and the flat dependencies of the "live" graph node
        // include "ugc_vemaker".
        while (DeviceRegisterManager.getDeviceId() == null ||
            DEFAULT_GRAPH.getOrCreateNode("live").getFlatDependencies()!!.none { it.name == "ugc_vemaker" }) {
            assertTrue("StartupTaskMain's starts did not run", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun aDeepLinkInAnotherAcceptedSchemeReachesItsPage() {
        awaitAppInit()
        val app = RuntimeEnvironment.getApplication()

        // The link uses the sslocal scheme; the started intent carries the same host and query
        // under snssdk1342.
        assertTrue(Router.buildRoute(app, "sslocal://debug?from=push").open())

        val started = shadowOf(app).nextStartedActivity
        assertEquals(DebugActivity::class.java.name, started.component!!.className)
        assertEquals("snssdk1342://debug?from=push", started.dataString)
        assertTrue(EventReporter.recentEvents().any { it.first == "router_page_open" && it.second.getString("page") == "debug" })
    }
}

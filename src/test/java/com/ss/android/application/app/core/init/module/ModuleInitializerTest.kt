package com.ss.android.application.app.core.init.module

import com.ss.android.application.app.debug.DebugActivity
import com.ss.android.application.app.debug.DebugFilterHolder
import com.ss.android.application.app.debug.init.DebugModuleInit
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.article.pagenewark.ArticleApplication
import com.ss.android.buzz.browser2.BrowserConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ModuleInitializerTest {

    @Test
    fun theApplicationsStartRanTheModuleInits() {
        // Robolectric creates this application class and runs its start before the test body, so
        // the holders read below are already set.
        assertTrue(RuntimeEnvironment.getApplication() is ArticleApplication)
        // Set by BottomTabMainModuleInit and DebugModuleInit, then the browser config.
        assertEquals(BottomTabMainActivity::class.java, AppConfig.homeActivity)
        assertTrue(DebugFilterHolder.filterConfig is DebugModuleInit)
        assertEquals(DebugActivity::class.java, DebugFilterHolder.debugClass)
        assertSame(AppConfig.config, BrowserConfig.appConfig)
    }

    @Test
    fun initModulesRunsEveryModuleAgain() {
        // Clearing first means the asserts below can pass only because of this call to
        // initModules.
        AppConfig.homeActivity = null
        DebugFilterHolder.filterConfig = null

        ModuleInitializer.initModules()

        assertEquals(BottomTabMainActivity::class.java, AppConfig.homeActivity)
        assertTrue(DebugFilterHolder.filterConfig is DebugModuleInit)
    }
}

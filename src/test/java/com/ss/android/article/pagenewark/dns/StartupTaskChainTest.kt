/*
 * Tests StartupTaskChain with Step modules that append each call to a shared log list. The first
 * test checks that the Robolectric application is an ArticleApplication and is the same object
 * that ArticleApplication.getInstance returns. The second test registers steps on the singleton
 * chain and shows three things. A null registration is skipped, and registering the same step
 * twice still runs it once. Every onAppCreate runs before any onEvent, in registration order.
 */
package com.ss.android.article.pagenewark.dns

import android.app.Application
import com.ss.android.article.pagenewark.ArticleApplication
import com.ss.android.article.pagenewark.bootstrap.AppModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartupTaskChainTest {

    /**
     * Logs "name:create" for the start and "name:source" for each event, so the log shows both
     * which step ran and the order.
     */
    private class Step(val name: String, val log: MutableList<String>) : AppModule {
        override fun onAppCreate(application: Application) {
            log.add("$name:create")
        }

        override fun onEvent(source: String) {
            log.add("$name:$source")
        }
    }

    @Test
    fun applicationIsTheManifestsAndRunsTheChain() {
        assertTrue(RuntimeEnvironment.getApplication() is ArticleApplication)
        assertEquals(RuntimeEnvironment.getApplication(), ArticleApplication.getInstance())
    }

    @Test
    fun stepsRunOnceEachInRegistrationOrderForStartAndEvents() {
        val log = ArrayList<String>()
        val first = Step("first", log)
        val chain = StartupTaskChain.getInstance()
            .register(first)
            .register(null)
            .register(Step("second", log))
            .register(first)
        chain.onAppCreate(RuntimeEnvironment.getApplication())
        chain.onEvent("bootFinished")
        // Expected: both creates in registration order, then both bootFinished events in the same
        // order.
        assertEquals(listOf("first:create", "second:create", "first:bootFinished", "second:bootFinished"), log)
    }
}

package com.ss.android.application.article.video

import android.os.Looper
import app.backend.BackendServer
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** Runs the backend stand-in for a test, with the app pointed at it. */
class BackendRule : ExternalResource() {
    private var previousHost: String? = null
    lateinit var backend: BackendServer
        private set

    override fun before() {
        previousHost = System.getProperty("api.host")
        backend = BackendServer.startForApp()
    }

    override fun after() {
        backend.stop()
        previousHost?.let { System.setProperty("api.host", it) } ?: System.clearProperty("api.host")
    }

    /** Runs the main looper until [done] holds; the network work runs on worker threads. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}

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
    fun waitFor(done: () -> Boolean) = waitUntil("the condition", done)
}

/** Runs the main looper until [condition] holds, for at most 10 s; the network work runs on worker threads. */
fun waitUntil(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

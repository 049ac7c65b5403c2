/*
 * Starts the test backend and runs DnsPrefetcher.onAppCreate. The test checks that the launch
 * count rose by exactly one as soon as the call returns. It then polls every 20 ms, for up to 10
 * seconds, until the backend has recorded a GET /health/ping request. The api.host system property
 * is read before the backend starts and is put back, or cleared, in finally, even when an
 * assertion fails.
 */
package com.ss.android.article.pagenewark.dns

import app.backend.BackendServer
import com.ss.android.buzz.BuzzSpModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartupTaskNetworkTest {

    @Test
    fun theStartPingsTheBackendsHealthEndpointAndCountsTheLaunch() {
        val previousHost = System.getProperty("api.host")
        val backend = BackendServer.startForApp()
        try {
            // The count is taken relative to its current value, because earlier starts may already
            // have counted launches.
            val launches = BuzzSpModel.buzzAppLaunchTime.value

            DnsPrefetcher().onAppCreate(RuntimeEnvironment.getApplication())

            // The launch is counted synchronously, while the ping arrives later, which is why only
            // the ping is polled for.
            assertEquals(launches + 1, BuzzSpModel.buzzAppLaunchTime.value)
            val end = System.currentTimeMillis() + 10_000
            while ("GET /health/ping" !in backend.requests) {
                assertTrue("no health ping reached the backend", System.currentTimeMillis() < end)
                Thread.sleep(20)
            }
        } finally {
            backend.stop()
            if (previousHost == null) System.clearProperty("api.host") else System.setProperty("api.host", previousHost)
        }
    }
}

/*
 * Starts the app's local backend and checks that, once it is up, TTNetDependencies reports ready
 * and its data API sends a GET to that server and returns the server's JSON body.
 */
package com.bytedance.ttnet_wrapper

import app.backend.BackendServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The TTNet wrapper's services, started by the app's start (StartupTaskNetwork). */
@RunWith(RobolectricTestRunner::class)
class TTNetDependenciesTest {

    @Test
    fun afterTheStartTheNetworkIsReadyAndTheDataApiFetchesFromTheServer() {
        // The property is saved first so that the finally block can put back whatever value, or
        // absence, the test found.
        val previousHost = System.getProperty("api.host")
        val backend = BackendServer.startForApp()
        try {
            assertTrue(TTNetDependencies.isReady)

            val answer = TTNetDependencies.getDataApi().get(backend.baseUrl + "api/v1/location/user_location/",
                    mapOf("longitude" to "-0.1", "latitude" to "51.5"))

            // Passing the answer as the assertion message prints the whole body if the expected
            // name is missing.
            assertTrue(answer, answer.contains("\"name\":\"Riverside\""))
            // The backend's request log shows that the reply came from this server, not from any
            // other source.
            assertTrue(backend.requests.contains("GET /api/v1/location/user_location/"))
        } finally {
            backend.stop()
            if (previousHost == null) System.clearProperty("api.host") else System.setProperty("api.host", previousHost)
        }
    }
}

/*
 * Runs BlockManager against a local test backend. Before each test the backend is started and
 * api.host is saved. After each test the backend is stopped and api.host is restored, or cleared
 * if it was unset. blockUser(context, id, block) returns a result whose isSuccess is checked, and
 * the server's blocked state for that id follows each call. A refused request returns null, and so
 * does a call made when no server is reachable.
 */
package com.ss.android.buzz.block

import app.backend.BackendServer
import com.ss.android.framework.logging.LoggerProvider
import com.ss.android.network.NetworkClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BlockManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val manager = BlockManager(NetworkClient.getInstance(), LoggerProvider.provide())
    private var previousHost: String? = null
    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        previousHost = System.getProperty("api.host")
        backend = BackendServer.startForApp()
    }

    @After
    fun stopBackend() {
        backend.stop()
        previousHost?.let { System.setProperty("api.host", it) } ?: System.clearProperty("api.host")
    }

    @Test
    fun blockingAndUnblockingChangeTheServersState() = runBlocking {
        assertTrue(manager.blockUser(context, 42, true)!!.isSuccess())
        assertTrue(backend.isBlocked(42))
        assertTrue(manager.blockUser(context, 42, false)!!.isSuccess())
        assertFalse(backend.isBlocked(42))
        // Blocking and unblocking both send a POST to the same path; the flag in the request
        // decides which one happens.
        assertEquals(listOf("POST /api/v1/user/block/", "POST /api/v1/user/block/"), backend.requests)
    }

    @Test
    fun aRefusedRequestOrNoServerGivesNoResult() = runBlocking {
        // The server refuses user id 0, so the call returns null instead of a failed result.
        assertNull(manager.blockUser(context, 0, true))
        // The backend is stopped in the middle of the test, so the next call finds no server, and
        // it too returns null rather than throwing.
        backend.stop()
        assertNull(manager.blockUser(context, 42, true))
    }
}

package com.ss.android.application.app.tokensdk

import app.backend.BackendServer
import com.ss.android.account.token.TokenSdk
import com.ss.android.application.article.video.waitUntil
import com.ss.android.buzz.BuzzSpModel
import com.ss.android.deviceregister.DeviceRegisterManager
import com.ss.android.network.NetworkClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TokenSdkManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendServer
    private var previousHost: String? = null

    @Before
    fun startBackend() {
        previousHost = System.getProperty("api.host")
        backend = BackendServer.startForApp()
    }

    /** Switches the SDK off again and drops the token, so later tests send none. */
    @After
    fun stop() {
        BuzzSpModel.tokenSdkConfig.value = BuzzSpModel.TokenSdkConfig()
        TokenSdkManager.init(app)
        TokenSdk.onSessionExpired(null, null, false, null)
        backend.stop()
        previousHost?.let { System.setProperty("api.host", it) } ?: System.clearProperty("api.host")
    }

    @Test
    fun onceTheDeviceLoadsRequestsCarryTheTokenTheServerGave() {
        // The start set the manager up (with the default config: switched off).
        waitUntil("the start's TokenSdkManager.init") { TokenSdkManager.appContext != null }
        BuzzSpModel.tokenSdkConfig.value = BuzzSpModel.TokenSdkConfig().apply { sdkEnable = true }

        // The start's two calls, with the SDK switched on.
        TokenSdkManager.init(app)
        DeviceRegisterManager.init(app)

        waitUntil("the token") { TokenSdk.getRequestHeaders(backend.baseUrl).isNotEmpty() }
        assertEquals(listOf("token-1"), backend.issuedTokens())
        assertNotNull(DeviceRegisterManager.getDeviceId())
        NetworkClient.getInstance().get(backend.baseUrl + "health/ping")
        assertEquals(listOf("GET /health/ping token-1"), backend.tokenRequests())
    }
}

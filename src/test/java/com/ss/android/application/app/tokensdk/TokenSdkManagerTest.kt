/*
 * Tests how TokenSdkManager connects the token SDK to requests and to expired sessions, using a
 * local backend and the account server. Each test sets BuzzSpModel.tokenSdkConfig and then calls
 * TokenSdkManager.init, so init runs with that config. Teardown switches every flag off, calls
 * init again and drops the token before stopping the backend. The first test checks that a token
 * issued by the backend rides on later requests; the second checks that an expired session signs
 * the user out and offers sign-in in a dialog.
 */
package com.ss.android.application.app.tokensdk

import app.backend.BackendServer
import com.ss.android.account.token.TokenSdk
import com.ss.android.application.article.video.waitUntil
import com.ss.android.buzz.BuzzSpModel
import com.ss.android.deviceregister.DeviceRegisterManager
import com.ss.android.network.NetworkClient
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.social.MileVikSignInActivity
import com.ss.android.application.social.account.AccountApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TokenSdkManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendServer
    /**
     * Holds api.host as found before the test, for teardown to put back.
     */
    private var previousHost: String? = null

    @Before
    fun startBackend() {
        previousHost = System.getProperty("api.host")
        backend = BackendServer.startForApp()
    }

    /** Switches the SDK off again and drops the token, so later tests send none. */
    @After
    fun stop() {
        BuzzSpModel.tokenSdkConfig.value = BuzzSpModel.TokenSdkConfig().apply {
            sdkEnable = false
            logoutEnable = false
            dialogEnable = false
        }
        TokenSdkManager.init(app)
        TokenSdk.onSessionExpired(null, null, false, null)
        backend.stop()
        previousHost?.let { System.setProperty("api.host", it) } ?: System.clearProperty("api.host")
    }

    @Test
    fun onceTheDeviceLoadsRequestsCarryTheTokenTheServerGave() {
        // The start set the manager up (with the default config: switched off).
        waitUntil("the start's TokenSdkManager.init") { TokenSdkManager.appContext != null }
        // Only the SDK is switched on here; logout and dialog keep their defaults.
        BuzzSpModel.tokenSdkConfig.value = BuzzSpModel.TokenSdkConfig().apply { sdkEnable = true }

        // The start's two calls, with the SDK switched on.
        TokenSdkManager.init(app)
        DeviceRegisterManager.init(app)

        // Polls until the SDK has headers for the backend's URL, that is, until a token has
        // arrived.
        waitUntil("the token") { TokenSdk.getRequestHeaders(backend.baseUrl).isNotEmpty() }
        // The backend issued exactly one token, even though init ran both at start and here.
        assertEquals(listOf("token-1"), backend.issuedTokens())
        assertNotNull(DeviceRegisterManager.getDeviceId())
        // Sends a plain request through the shared network client to see whether the token is
        // attached.
        NetworkClient.getInstance().get(backend.baseUrl + "health/ping")
        // The backend saw exactly that request, carrying token-1.
        assertEquals(listOf("GET /health/ping token-1"), backend.tokenRequests())
    }

    @Test
    fun anExpiredSessionOnResumeSignsOutAndTheDialogSignsInAgain() {
        AccountApiServer.reset()
        // The account info call answers with an error code, and both logout endpoints answer
        // success.
        AccountApiServer.replies["/passport/user/info/"] = """{"message":"error","data":{"error_code":10270313}}"""
        AccountApiServer.replies["/passport/user/logout/"] = """{"message":"success"}"""
        AccountApiServer.replies["/api/v1/auth/logout"] = """{"message":"success"}"""
        // The account is stored as signed in with user 7. The singleton is then nulled, so
        // getInstance reads this state, as the next check confirms.
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit()
            .putBoolean("is_login", true).putLong("user_id", 7).commit()
        SpipeData::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        assertTrue(SpipeData.getInstance().isLoggedIn())
        // Logout and the dialog are on, and sdkEnable keeps its default.
        BuzzSpModel.tokenSdkConfig.value = BuzzSpModel.TokenSdkConfig().apply {
            logoutEnable = true
            dialogEnable = true
        }
        TokenSdkManager.init(app)

        // Resuming a page refreshes the account, whose session has expired.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        // Both must hold: the dialog fragment tagged "TokenSdkManager" is shown, and the account
        // is signed out.
        waitUntil("the dialog") {
            activity.supportFragmentManager.findFragmentByTag("TokenSdkManager") != null &&
                !SpipeData.getInstance().isLoggedIn()
        }
        // The expiry came from the account info refresh and was followed by a logout call.
        assertTrue(AccountApiServer.requests.any { it.startsWith("/passport/user/info/") })
        assertTrue(AccountApiServer.requests.any { it.contains("logout") })
        val dialog = (activity.supportFragmentManager.findFragmentByTag("TokenSdkManager") as LogoutDialogFragment)
            .dialog as AlertDialog
        // The dialog's positive button leads to sign-in.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Idles the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MileVikSignInActivity::class.java.name,
            shadowOf(app).nextStartedActivity.component!!.className)
    }
}

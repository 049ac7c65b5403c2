/*
 * Tests SpipeData, the app's account holder, against AccountApiServer. Before each test the server
 * is reset, the stored account preferences are cleared and the singleton is dropped. Each
 * getInstance therefore starts from whatever the test wrote to preferences. Logins go through the
 * server, and the test waits until the registered listener has recorded a result. The tests cover
 * a successful login, error replies mapped to messages, reading back a stored account,
 * checkLoginWith, auth callbacks, and share-text templates.
 */
package com.ss.android.application.app.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.ss.android.application.article.feed.service.FeedServiceFactory
import com.ss.android.application.social.MileVikSignInActivity
import com.ss.android.application.social.account.AccountApiServer
import com.ss.android.application.social.account.AccountApiServer.waitFor
import com.ss.android.application.social.account.business.model.LoginResult
import com.ss.android.application.social.account.business.view.AccountRefreshListener
import com.ss.android.article.master.R
import com.ss.android.article.pagenewark.bootstrap.AppBootstrap
import com.ss.android.article.pagenewark.bootstrap.AppBootstrapHolder
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class SpipeDataTest {
    private lateinit var app: Application
    /**
     * One (success, extra) pair per listener callback.
     */
    private val results = mutableListOf<Pair<Boolean, Int>>()

    private val listener = object : AccountRefreshListener {
        override fun onLoginResult(success: Boolean, extra: Int, result: LoginResult?) {
            results.add(success to extra)
        }
    }

    @Before
    fun setUp() {
        // Order matters here: the server and preferences are reset before the singleton is
        // dropped, so the next getInstance loads an empty, signed-out account.
        AccountApiServer.reset()
        app = RuntimeEnvironment.getApplication()
        prefs().edit().clear().commit()
        resetSpipe()
    }

    /** Stored accounts are written before this: the app's start-up may ask for the account at any time. */
    private fun resetSpipe() =
        SpipeData::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)

    private fun prefs() = app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE)

    /**
     * Registers the listener on the current instance, which must be fetched again after any
     * resetSpipe.
     */
    private fun spipe(): SpipeData = SpipeData.getInstance().also { it.addAccountListener(listener) }

    private fun login(spipe: SpipeData) {
        spipe.login(app, EventParamHelper("test"), "mobile", null, null, "+15550100", "1234", null, 4, null)
        // The login reply is handled asynchronously; the first listener result marks it as done.
        waitFor { results.isNotEmpty() }
    }

    @Test
    fun loginThroughTheAccountApiSignsInSavesAndTellsListeners() {
        AccountApiServer.replies["/passport/user/login/"] = """{"message":"success","data":{
            "user_id":42,"name":"Ann","mobile":"+15550100","avatar_url":"http://img/a.png",
            "connects":[{"platform":"facebook","platform_uid":"fb-1"}]}}"""
        val spipe = spipe()

        login(spipe)

        // "mobile" is the 4th of the platforms offered: its index 3 is sent as 0x80 | 3.
        assertEquals(listOf(true to (0x80 or 3)), results)
        assertTrue(spipe.isLoggedIn())
        assertEquals(42L, spipe.getUserId())
        assertEquals("Ann", spipe.getUserName())
        // Both the platform from the reply's connects list and the platform used to log in count
        // as signed in, while one that is absent does not.
        assertTrue(spipe.isPlatformLoggedIn("facebook"))
        assertTrue(spipe.isPlatformLoggedIn("mobile"))
        assertFalse(spipe.isPlatformLoggedIn("twitter"))
        assertTrue(prefs().getBoolean("is_login", false))
        assertEquals(42L, prefs().getLong("user_id", 0))
        // Exactly one request reached the server, and it carried the phone number and the code.
        val request = AccountApiServer.requests.single()
        assertTrue(request, request.contains("mobile=+15550100") && request.contains("code=1234"))
    }

    @Test
    fun loginErrorsBecomeTheirMessages() {
        // Each error reply is paired with the string resource the listener must receive; a reply
        // with no data falls to the unknown-failure message.
        val cases = mapOf(
            """{"message":"error","data":{"error_code":114}}""" to R.string.bind_account_error_has_connected_to_other_user,
            """{"message":"error","data":{"error_code":111}}""" to R.string.ss_states_fail_bind_account,
            """{"message":"error","data":{"name":"session_expired"}}""" to R.string.ss_states_fail_session_expire,
            """{"message":"error"}""" to R.string.ss_states_fail_unknown,
        )
        val spipe = spipe()
        // The same instance is reused across cases, with results cleared each time so that only
        // this reply's outcome is compared.
        for ((reply, message) in cases) {
            results.clear()
            AccountApiServer.replies["/passport/user/login/"] = reply
            login(spipe)
            // The reply is the assertion message, so a failure names the case.
            assertEquals(reply, listOf(false to message), results)
            assertFalse(spipe.isLoggedIn())
        }
    }

    @Test
    fun passportSessionExpiryIsReportedBeforeTheError() {
        // The listener still gets the unknown-failure message, but the most recent reported event
        // must be session_expired.
        AccountApiServer.replies["/passport/user/login/"] = """{"message":"error","data":{"error_code":10270313}}"""
        login(spipe())

        assertEquals(listOf(false to R.string.ss_states_fail_unknown), results)
        assertEquals("session_expired", EventReporter.recentEvents().last().first)
    }

    @Test
    fun storedAccountIsReadBackAndAnInvalidOneIsSignedOut() {
        // is_login with a non-zero user id reads back as signed in, along with the stored name.
        prefs().edit().putBoolean("is_login", true).putLong("user_id", 7).putString("user_name", "Bo").commit()
        resetSpipe()
        assertTrue(SpipeData.getInstance().isLoggedIn())
        assertEquals("Bo", SpipeData.getInstance().getUserName())

        // With the user id set to 0, the same is_login flag no longer counts as signed in.
        prefs().edit().putLong("user_id", 0).commit()
        resetSpipe()
        assertFalse(SpipeData.getInstance().isLoggedIn())
    }

    @Test
    fun checkLoginWithAnswersAtOnceWhenSignedInElseOpensSignIn() {
        val answers = mutableListOf<Boolean>()
        // A proxy bootstrap answers getNavigatorProvider with a FeedServiceFactory and returns
        // null for every other method, which is enough for checkLoginWith to open the sign-in
        // screen.
        AppBootstrapHolder.getInstance().setBootstrap(Proxy.newProxyInstance(
            AppBootstrap::class.java.classLoader, arrayOf(AppBootstrap::class.java)
        ) { _, method, _ -> if (method.name == "getNavigatorProvider") FeedServiceFactory() else null } as AppBootstrap)

        // While signed out, the sign-in activity is started with the source passed through, and
        // the callback is not called.
        SpipeData.getInstance().checkLoginWith(app, "comment", EventParamHelper("t")) { answers.add(it) }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MileVikSignInActivity::class.java.name, started.component!!.className)
        assertEquals("comment", started.getStringExtra(MileVikSignInActivity.EXTRA_SOURCE))
        assertTrue(answers.isEmpty())

        prefs().edit().putBoolean("is_login", true).putLong("user_id", 7).commit()
        resetSpipe()
        // Once signed in, the callback runs before checkLoginWith returns, so no wait is needed
        // before asserting.
        SpipeData.getInstance().checkLoginWith(app, "comment", EventParamHelper("t")) { answers.add(it) }
        assertEquals(listOf(true), answers)
    }

    @Test
    fun authCallbackWithASessionKeyRefreshesTheAccount() {
        val spipe = spipe()
        fun result(url: String) = Intent().putExtra("callback", url).putExtra("platform", "twitter")

        // An error_description in the callback URL, or a result code other than OK, is rejected
        // even when a session key is present.
        assertFalse(spipe.handleAuthCallback(app, Activity.RESULT_OK, result("snssdk1342://auth?error_description=no")))
        assertFalse(spipe.handleAuthCallback(app, Activity.RESULT_CANCELED, result("snssdk1342://auth?session_key=k")))
        assertTrue(spipe.isConnectSwitchResult(Activity.RESULT_OK, result("snssdk1342://auth?error_name=connect_switch")))

        // An OK result with a session_key is accepted and triggers an account refresh, which is
        // seen as a single request to /passport/user/info/.
        assertTrue(spipe.handleAuthCallback(app, Activity.RESULT_OK, result("snssdk1342://auth?session_key=k&new_platform=1")))
        waitFor { results.isNotEmpty() }
        assertTrue(AccountApiServer.requests.single().startsWith("/passport/user/info/"))
    }

    @Test
    fun shareTextFillsTheTemplateAndClipsLongValues() {
        // "HelloWorld" is 10 characters, so {title:5} cuts it to "Hello" and appends "...", while
        // {title:20} leaves it whole.
        val info = mapOf("title" to "HelloWorld", "share_url" to "http://s/1")
        val templates = """{"facebook":"Read {title:5} at {share_url}","twitter":"{title:20}!"}"""

        assertEquals("Read Hello... at http://s/1", SpipeData.buildShareText("facebook", templates, info))
        assertEquals("HelloWorld!", SpipeData.buildShareText("twitter", templates, info))
        // An empty platform gives the share URL alone; an empty template string gives an empty
        // result.
        assertEquals("http://s/1", SpipeData.buildShareText("", templates, info))
        assertEquals("", SpipeData.buildShareText("facebook", "", info))
    }
}

/*
 * Checks SpipeData.logout against AccountApiServer inside a Robolectric sandbox of its own. A
 * stored signed-in account is loaded first. A logout with no reply configured must fail with the
 * network-error message and keep the account. A logout answered with success must sign out, clear
 * the stored flag and report success to the registered listener.
 */
package com.ss.android.application.app.core

import android.content.Context
import com.ss.android.application.social.account.AccountApiServer
import com.ss.android.application.social.account.AccountApiServer.waitFor
import com.ss.android.application.social.account.business.model.LoginResult
import com.ss.android.application.social.account.business.view.AccountRefreshListener
import com.ss.android.article.master.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * SpipeData's logout URL is fixed when the class loads, so this runs in a sandbox of its own (the
 * extra instrumented package), where the API host points at the test server before the app starts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.ss.android.application.app.core.logouttest"])
class SpipeDataLogoutTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each onLoginResult callback is recorded as a (success, extra) pair, in order.
     */
    private val results = mutableListOf<Pair<Boolean, Int>>()

    private val listener = object : AccountRefreshListener {
        override fun onLoginResult(success: Boolean, extra: Int, result: LoginResult?) {
            results.add(success to extra)
        }
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun pointTheAppAtTheTestServer() {
            // Runs once for the whole class rather than before each test, so the server is reset
            // before the sandbox's app starts.
            AccountApiServer.reset()
        }
    }

    private fun prefs() = app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE)

    private fun resetSpipe() =
        SpipeData::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)

    @Test
    fun logoutClearsTheAccountOnSuccessAndKeepsItOnFailure() {
        // Stores a signed-in account with user id 7, then drops the singleton so getInstance loads
        // it.
        prefs().edit().putBoolean("is_login", true).putLong("user_id", 7).commit()
        resetSpipe()
        val spipe = SpipeData.getInstance().also { it.addAccountListener(listener) }

        // No reply is configured yet for the logout path, so the call fails; the listener gets
        // false with the network-error string id, and the account stays signed in.
        spipe.logout()
        waitFor { results.isNotEmpty() }
        assertEquals(listOf(false to R.string.ss_error_network_error), results)
        assertTrue(spipe.isLoggedIn())

        results.clear()
        // From here the server answers logout with success.
        AccountApiServer.replies["/api/v1/auth/logout"] = """{"message":"success"}"""
        spipe.logout()
        waitFor { results.isNotEmpty() }
        // The success callback's extra is pinned exactly as -6566.
        assertEquals(listOf(true to -6566), results)
        assertFalse(spipe.isLoggedIn())
        // The default passed is true, so false can only come from a value logout actually stored.
        assertFalse(prefs().getBoolean("is_login", true))
    }

}

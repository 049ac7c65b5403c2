/*
 * Opens BottomTabMainActivity with a signed-in account and watches the request log of the rule's
 * backend. signIn writes the login preferences, sets SpipeData's static sInstance to null and
 * keeps a session for the account on the backend. StatisticConfig.liveEnabled decides whether GET
 * /api/v1/user/anchor_info is requested, and HeloLiveModel.canStartLive holds the answer.
 */
package com.ss.android.buzz.live

import android.content.Context
import app.backend.BackendServer
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.article.video.BackendRule
import com.ss.android.application.article.video.waitUntil
import com.ss.android.buzz.live.model.HeloLiveModel
import com.ss.android.framework.statistic.StatisticConfig
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * When a page opens, the signed-in account is refreshed; with live on, the server is also asked
 * whether the account may go live, and the answer is kept.
 */
@RunWith(RobolectricTestRunner::class)
class AnchorInfoRefreshTest {
    @get:Rule
    val server = BackendRule()
    private val app = RuntimeEnvironment.getApplication()

    private fun signIn(): BackendServer.Account {
        val sam = server.backend.account(BackendServer.SAMPLE_PHONE)
        // clear() removes any account an earlier test left behind; commit writes synchronously, so
        // the values are stored before the activity starts.
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit().clear()
            .putBoolean("is_login", true).putLong("user_id", sam.userId).putString("user_name", sam.name).commit()
        SpipeData::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        server.backend.keepSession(sam.userId, sam.name)
        return sam
    }

    /**
     * liveEnabled is static state, so it is switched back off after every test.
     */
    @After
    fun liveOff() {
        StatisticConfig.liveEnabled = false
    }

    @Test
    fun withLiveOnTheRefreshAsksWhetherTheAccountMayGoLive() {
        server.backend.allowLive(signIn().userId)
        // Starting from false means the wait below can only pass once the answer has been stored.
        HeloLiveModel.canStartLive.value = false
        StatisticConfig.liveEnabled = true

        Robolectric.buildActivity(BottomTabMainActivity::class.java).setup()

        waitUntil("the anchor answer") { HeloLiveModel.canStartLive.value }
        assertTrue(server.backend.requests.contains("GET /api/v1/user/anchor_info"))
    }

    @Test
    fun withLiveOffTheServerIsNotAsked() {
        signIn()

        Robolectric.buildActivity(BottomTabMainActivity::class.java).setup()

        // Waiting for the account refresh first shows that the refresh did run, so the absence of
        // the anchor_info request is not just a matter of checking too early.
        waitUntil("the account refresh") { server.backend.requests.contains("GET /passport/user/info/") }
        assertFalse(server.backend.requests.contains("GET /api/v1/user/anchor_info"))
    }
}

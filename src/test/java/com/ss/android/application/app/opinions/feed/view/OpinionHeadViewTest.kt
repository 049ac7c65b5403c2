/*
 * Drives the author header on the opinion detail page against a local BackendServer holding
 * opinion 501 by "Kim". Signed out, the follow button sends the user to sign-in without any follow
 * request, and the avatar opens Kim's profile. Signed in, the follow reaches the server and the
 * button turns to "Following". setUp records the api.host property before starting the server, and
 * tearDown stops the server and restores or clears that property for later tests. signIn must run
 * before openHeader, because it rewrites the stored login and drops the cached SpipeData instance
 * so the next access reads the new preferences.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.backend.BackendServer
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.nativeprofile.NativeProfileActivity
import com.ss.android.application.app.opinions.detail.OpinionDetailActivity
import com.ss.android.application.article.video.waitUntil
import com.ss.android.application.social.MileVikSignInActivity
import com.ss.android.article.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The opinion page's author header: avatar, follow button (sign-in first) and the profile. */
@RunWith(RobolectricTestRunner::class)
class OpinionHeadViewTest {
    private var previousHost: String? = null
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        previousHost = System.getProperty("api.host")
        backend = BackendServer.startForApp()
        // Article 501 is the one openHeader opens; "Kim" is its author, whose server-side id is
        // looked up later.
        backend.addArticle(BackendServer.FeedArticle(501, "opinion", "Best pitch in town?", "Kim", 1_700_000_100L))
    }

    @After
    fun tearDown() {
        backend.stop()
        // If there was no earlier value, the property is cleared instead of being left at whatever
        // the server run set.
        previousHost?.let { System.setProperty("api.host", it) } ?: System.clearProperty("api.host")
    }

    private fun signIn(signedIn: Boolean) {
        // clear() removes any earlier login keys. user_id 7 matches the session kept on the server
        // when signed in.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit()
            .clear().putBoolean("is_login", signedIn).putLong("user_id", 7).commit()
        if (signedIn) backend.keepSession(7, "Reader")
        // Reflection sets the SpipeData singleton field to null, so the new preferences are read
        // instead of a cached instance.
        SpipeData::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun openHeader(): OpinionHeadView {
        val intent = Intent(RuntimeEnvironment.getApplication(), OpinionDetailActivity::class.java)
            .putExtra("group_id", 501L).putExtra("item_id", 501L)
        val activity = Robolectric.buildActivity(OpinionDetailActivity::class.java, intent).setup().get()
        val header = activity.findViewById<OpinionHeadView>(R.id.opinion_detail_header)
        // The follow button becomes visible only after the author is loaded, so this polls until
        // then.
        waitUntil("the author") { header.mFollowBtn?.visibility == View.VISIBLE }
        return header
    }

    @Test
    fun signedOutTheFollowAsksForSignInAndTheAvatarOpensTheProfile() {
        signIn(false)
        val header = openHeader()
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.opinion_head_avatar).visibility)
        assertEquals("Follow", header.mFollowBtn!!.text.toString())

        header.mFollowBtn!!.performClick()
        // Runs pending main-thread work, so a sign-in start posted by the click has happened
        // before the check.
        shadowOf(Looper.getMainLooper()).idle()
        val signInIntent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MileVikSignInActivity::class.java.name, signInIntent.component?.className)
        assertEquals("follow", signInIntent.getStringExtra(MileVikSignInActivity.EXTRA_SOURCE))
        // Signed out, no follow request may reach the server.
        assertFalse(backend.getRequests().contains("POST /api/v1/user/follow/"))

        header.mSourceAvatar!!.performClick()
        val profile = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(NativeProfileActivity::class.java.name, profile.component?.className)
        // The profile intent must carry the server's user id for "Kim".
        assertEquals(backend.userId("Kim"), profile.getLongExtra("user_id", 0))
    }

    @Test
    fun signedInTheFollowGoesToTheServer() {
        signIn(true)
        val header = openHeader()
        header.mFollowBtn!!.performClick()
        // Waits for both the server state and the button text, since the follow completes
        // asynchronously.
        waitUntil("the follow") { backend.isFollowing(backend.userId("Kim")) && header.mFollowBtn!!.text.toString() == "Following" }
        assertEquals(true, header.mFollowBtn!!.isEnabled)
    }
}

/*
 * Checks the profile shown in the Me tab, with and without a signed-in account, against a
 * BackendServer this test starts itself. account writes the login keys to the account preferences,
 * or only clears them, then resets the cached SpipeData instance. openMeTab builds
 * BottomTabMainActivity, switches to the Me tab and requires its profile fragment under its tag.
 * api.host is saved before the server starts and restored, or cleared if it was unset, after it
 * stops.
 */
package com.ss.android.application.app.mainpage

import android.content.Context
import android.view.View
import android.widget.TextView
import app.backend.BackendServer
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.nativeprofile.ProfileFragment
import com.ss.android.application.article.video.waitUntil
import com.ss.android.application.social.MileVikSignInActivity
import com.ss.android.article.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MeTabProfileTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendServer
    /**
     * Null when api.host was not set before the test.
     */
    private var previousHost: String? = null

    @Before
    fun startBackend() {
        previousHost = System.getProperty("api.host")
        backend = BackendServer.startForApp()
    }

    @After
    fun stopBackend() {
        backend.stop()
        // System.setProperty rejects a null value, so a host that was unset is cleared instead.
        if (previousHost == null) System.clearProperty("api.host") else System.setProperty("api.host", previousHost)
    }

    private fun account(signedInAs: BackendServer.Account?) {
        // Cleared first, so a null account leaves no login keys behind.
        val prefs = app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit().clear()
        if (signedInAs != null) {
            prefs.putBoolean("is_login", true).putLong("user_id", signedInAs.userId).putString("user_name", signedInAs.name)
        }
        prefs.commit()
        // Drops the static SpipeData instance so no instance built from the earlier preferences
        // stays in place.
        SpipeData::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun openMeTab(): BottomTabMainActivity {
        val activity = Robolectric.buildActivity(BottomTabMainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.bottom_tab_me)!!.performClick()
        val meTab = activity.getCurrentTabFragment() as MeTabFragment
        // The profile is a child fragment of the Me tab, found under its tag.
        assertTrue(meTab.childFragmentManager.findFragmentByTag("bottom_tab_me_profile_fragment_tag") is ProfileFragment)
        return activity
    }

    private fun text(activity: BottomTabMainActivity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun signedOutTheProfileHeaderSignsIn() {
        account(null)
        val activity = openMeTab()

        val button = activity.findViewById<TextView>(R.id.profile_follow_btn)!!
        // Signed out, the header's follow button reads "Sign in" and starts the sign-in screen.
        assertEquals("Sign in", button.text.toString())
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        assertEquals(MileVikSignInActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun signedInTheMeTabShowsTheOwnProfile() {
        // The server's sample account for its sample phone number, used both for the stored login
        // and for the kept session.
        val sam = backend.account(BackendServer.SAMPLE_PHONE)
        account(sam)
        backend.keepSession(sam.userId, sam.name)
        val activity = openMeTab()

        // The name shows only after the profile loads, so it is polled until it matches the
        // account's name.
        waitUntil("the own profile") { text(activity, R.id.profile_name) == "Sam Reader" }
        assertEquals("Edit profile", text(activity, R.id.profile_follow_btn))
        // The request log must show the profile was fetched from this path.
        assertTrue(backend.requests.contains("GET /api/v1/user/profile/"))
    }
}

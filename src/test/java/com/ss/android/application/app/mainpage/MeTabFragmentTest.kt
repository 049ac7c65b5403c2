/*
 * Checks the Me tab of BottomTabMainActivity with no one signed in. Switching to the tab hides the
 * stories fragment rather than dropping it. Its sign-in control starts MileVikSignInActivity with
 * source "me_tab". Switching back returns the same stories fragment.
 */
package com.ss.android.application.app.mainpage

import android.view.View
import android.widget.TextView
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.social.MileVikSignInActivity
import com.ss.android.article.master.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MeTabFragmentTest {

    @Before
    fun signedOut() {
        // A fresh account state, as at a first start; other tests sign in.
        SpipeData::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun meTabOffersSignInAndStoriesTabKeepsItsPage() {
        val activity = Robolectric.buildActivity(BottomTabMainActivity::class.java).setup().get()
        // Kept to compare by identity after the round trip.
        val stories = activity.getCurrentTabFragment()

        activity.findViewById<View>(R.id.bottom_tab_me)!!.performClick()
        assertTrue(activity.getCurrentTabFragment() is MeTabFragment)
        // Hidden, not removed, so the same instance can be shown again.
        assertTrue(stories!!.isHidden)
        assertEquals("Not signed in", activity.findViewById<TextView>(R.id.me_tab_user_name)!!.text.toString())

        activity.findViewById<View>(R.id.me_tab_sign_in)!!.performClick()
        // Read from the activity shadow, which records the started intent instead of launching it.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MileVikSignInActivity::class.java.name, intent.component!!.className)
        assertEquals("me_tab", intent.getStringExtra(MileVikSignInActivity.EXTRA_SOURCE))

        activity.findViewById<View>(R.id.bottom_tab_stories)!!.performClick()
        assertSame(stories, activity.getCurrentTabFragment())
    }
}

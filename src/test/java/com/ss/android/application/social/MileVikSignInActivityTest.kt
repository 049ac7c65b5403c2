/*
 * Opens the sign-in page as a signed-out user would, from the me tab's sign-in entry, and checks
 * its platform list. Before each test, the account preferences are cleared and the SpipeData
 * singleton is reset. The platforms are the children of one vertical layout, read in order; each
 * has a tag naming its platform and a name text view. Clicking either social platform shows a
 * failure toast for that platform and leaves the page open and the user signed out.
 */
package com.ss.android.application.social

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.article.master.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MileVikSignInActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signedOut() {
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit().clear().commit()
        // Cleared after the preferences, so the next account lookup starts from an empty,
        // signed-out store.
        SpipeData::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun openFromMeTab(): MileVikSignInActivity {
        val main = Robolectric.buildActivity(BottomTabMainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.bottom_tab_me)!!.performClick()
        main.findViewById<View>(R.id.me_tab_sign_in)!!.performClick()
        // The page is built from the intent the me tab started, so it gets the same extras a real
        // launch would.
        return Robolectric.buildActivity(MileVikSignInActivity::class.java,
            shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun platforms(activity: MileVikSignInActivity): List<View> {
        val layout = activity.findViewById<LinearLayout>(R.id.siginin_vertical_platform_layout)!!
        // Children in layout order, so the expected list below also checks the order of platforms.
        return (0 until layout.childCount).map { layout.getChildAt(it) }
    }

    @Test
    fun meTabSignInOpensThePanelWithItsPlatforms() {
        val activity = openFromMeTab()

        assertEquals(listOf("Phone", "Google", "Twitter"), platforms(activity).map {
            it.findViewById<TextView>(R.id.login_platform_name).text.toString()
        })
    }

    @Test
    fun googleAndTwitterFailThroughTheirStandInsAndThePanelStays() {
        val activity = openFromMeTab()

        // single fails if no child, or more than one, carries the tag.
        platforms(activity).single { it.tag == "google" }.performClick()
        assertEquals("Sign-in with google failed", ShadowToast.getTextOfLatestToast())
        platforms(activity).single { it.tag == "twitter" }.performClick()
        assertEquals("Sign-in with twitter failed", ShadowToast.getTextOfLatestToast())

        assertFalse(activity.isFinishing)
        // Both failures leave the account signed out.
        assertFalse(SpipeData.getInstance().isLoggedIn())
    }
}

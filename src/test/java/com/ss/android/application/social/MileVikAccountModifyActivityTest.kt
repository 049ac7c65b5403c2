/*
 * Drives the account edit pages against the backend rule's sample account. setUp stores a login
 * for that account in the shared preferences and clears the SpipeData singleton, so the app starts
 * signed in under the server's name. One test goes from the me tab to the edit page, saves a
 * padded name, then waits for the page to finish and for both name views to show the trimmed name;
 * it also checks the server's record. The others show that a refused or blank name leaves a
 * message, keeps the page open and keeps the stored name.
 */
package com.ss.android.application.social

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.backend.BackendServer
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.article.video.BackendRule
import com.ss.android.application.article.video.waitUntil
import com.ss.android.article.master.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MileVikAccountModifyActivityTest {
    @get:Rule
    val server = BackendRule()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var sam: BackendServer.Account

    @Before
    fun setUp() {
        // sam.name is read again after saving, so it reflects what the server holds for this
        // account.
        sam = server.backend.account(BackendServer.SAMPLE_PHONE)
        // Stored before the reset: the app's start-up may ask for the account at any time.
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit().clear()
            .putBoolean("is_login", true).putLong("user_id", sam.userId).putString("user_name", sam.name).commit()
        // Cleared after the preferences are written, so no account object from an earlier test is
        // kept.
        SpipeData::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Types the name and clicks save; the reply comes asynchronously, which is why callers wait
     * before checking.
     */
    private fun save(activity: Activity, name: String) {
        activity.findViewById<EditText>(R.id.account_user_name)!!.setText(name)
        activity.findViewById<TextView>(R.id.account_modify_save)!!.performClick()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun editProfileSavesTheNameOnTheServerAndTheMeTabShowsIt() {
        // Gives the server a session for this user; without one the server refuses the change, as
        // the second test relies on.
        server.backend.keepSession(sam.userId, sam.name)
        val main = Robolectric.buildActivity(BottomTabMainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.bottom_tab_me)!!.performClick()
        waitUntil("the own profile") { text(main, R.id.profile_name) == "Sam Reader" }
        // On the user's own profile this button starts the edit page. Robolectric only records
        // started activities, so the recorded intent is used to build that page.
        main.findViewById<View>(R.id.profile_follow_btn)!!.performClick()
        val page = Robolectric.buildActivity(MileVikAccountModifyActivity::class.java,
            shadowOf(main).nextStartedActivity).setup().get()

        // Two spaces on each side: the saved name is trimmed, so the server and both views end up
        // with the bare name.
        save(page, "  Ada  ")

        waitUntil("the page closes") { page.isFinishing }
        // The page finishes with RESULT_OK once the server has accepted the name.
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals("Ada", sam.name)
        // Both the me tab's name and the profile screen must refresh, not only the edit page.
        waitUntil("the new name") { text(main, R.id.me_tab_user_name) == "Ada" && text(main, R.id.profile_name) == "Ada" }
    }

    @Test
    fun aNameTheServerRefusesIsToldAndThePageStays() {
        // No session on the server: it refuses the change.
        val page = Robolectric.buildActivity(MileVikAccountModifyLiteActivity::class.java).setup().get()

        save(page, "Ada")

        waitUntil("the message") { text(page, R.id.account_modify_message) == app.getString(R.string.account_modify_save_failed) }
        assertFalse(page.isFinishing)
        // On refusal, neither the server's record nor the local account name changes.
        assertEquals("Sam Reader", sam.name)
        assertEquals("Sam Reader", SpipeData.getInstance().getUserName())
    }

    @Test
    fun aBlankNameIsNotSaved() {
        val activity = Robolectric.buildActivity(MileVikAccountModifyLiteActivity::class.java).setup().get()
        // A single space trims to an empty name. The message is checked without waiting, so the
        // rejection happens before any request is made.
        save(activity, " ")

        assertEquals(app.getString(R.string.account_modify_name_empty), text(activity, R.id.account_modify_message))
        assertEquals("Sam Reader", SpipeData.getInstance().getUserName())
        assertFalse(activity.isFinishing)
    }
}

/*
 * Tests LoginRouter's entry points under Robolectric. These cover the sign-in screen with a login
 * callback, phone login with its profile guide, a fragment's start for result, and auth with a
 * listener. Before each test the account server is reset, the "com.ss.spipe_setting" preferences
 * are cleared and SpipeData's static sInstance is set to null, so no SpipeData state carries over
 * between tests. The sign-in tests drive the started activity through its lifecycle. They check
 * that the callback answers only when the screen is destroyed, not on creation and not on
 * recreate.
 */
package com.ss.android.article.pagenewark.business

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.milevik.android.login.phone.model.UserInfo
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.guide.GuideModel
import com.ss.android.application.social.MileVikAccountModifyActivity
import com.ss.android.application.social.MileVikAccountModifyLiteActivity
import com.ss.android.application.social.MileVikSignInActivity
import com.ss.android.application.social.account.AccountApiServer
import com.ss.android.framework.statistic.params.EventParamHelper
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
class LoginRouterTest {
    /**
     * This fragment records the request code of each result it receives, so a test can see which
     * code the router used.
     */
    class ResultFragment : Fragment() {
        val requestCodes = mutableListOf<Int>()

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            requestCodes.add(requestCode)
        }
    }

    private lateinit var app: Application

    @Before
    fun setUp() {
        AccountApiServer.reset()
        app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit().clear().commit()
        // The static singleton is cleared by reflection after its preferences are emptied, so the
        // next SpipeData use cannot reuse an instance from an earlier test.
        SpipeData::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun showLoginOpensSignInAndReportsTheLoginStateWhenItCloses() {
        val answers = mutableListOf<Boolean>()
        LoginRouter().showLogin(app, null, "favourite", SpipeData.LoginCallback { answers.add(it) })

        val intent = shadowOf(app).nextStartedActivity
        assertEquals("favourite", intent.getStringExtra(MileVikSignInActivity.EXTRA_SOURCE))
        // setup creates, starts and resumes the screen; no answer may arrive at that point.
        val screen = Robolectric.buildActivity(MileVikSignInActivity::class.java, intent).setup()
        assertTrue(answers.isEmpty())
        screen.pause().stop().destroy()
        // Only the final destroy produces an answer, and since nobody signed in, that answer is
        // false.
        assertEquals(listOf(false), answers)
    }

    @Test
    fun turningTheSignInScreenReportsTheLoginStateOnlyWhenItCloses() {
        val answers = mutableListOf<Boolean>()
        LoginRouter().showLogin(app, null, "favourite", SpipeData.LoginCallback { answers.add(it) })

        val screen = Robolectric.buildActivity(MileVikSignInActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // recreate destroys the activity and builds it again; the answer list stays empty across
        // this, so rebuilding the screen does not count as closing it.
        screen.recreate()
        assertTrue(answers.isEmpty())
        screen.pause().stop().destroy()
        assertEquals(listOf(false), answers)
    }

    @Test
    fun phoneLoginOpensTheLiteAccountScreenAndQueuesTheProfileGuide() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The user id 99 from UserInfo ends up as the queued guide's userid, with platform
        // "phone".
        LoginRouter().showPhoneLogin(activity, UserInfo(99L))

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MileVikAccountModifyLiteActivity::class.java.name, intent.component!!.className)
        assertEquals("phone login", intent.getStringExtra("enter_from"))
        val guided = GuideModel.getInstance().mModifyProfileDialog.get()
        assertEquals("phone", guided.platform)
        assertEquals(99L, guided.userid)
    }

    @Test
    fun loginFragmentOpensTheAccountScreenForResult123() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ResultFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()

        LoginRouter().showLoginFragment(fragment)

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MileVikAccountModifyActivity::class.java.name, started.intent.component!!.className)
        // Sending RESULT_OK back through the activity reaches the fragment, which records request
        // code 123.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertEquals(listOf(123), fragment.requestCodes)
    }

    @Test
    fun launchAuthTellsTheListenerWhetherSignedIn() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val answers = mutableListOf<Boolean>()
        LoginRouter().launchAuth(activity, EventParamHelper("t"), "follow",
            object : com.ss.android.buzz.account.callback.AuthListener {
                override fun onResult(success: Boolean) {
                    answers.add(success)
                }
            })

        val intent = shadowOf(activity).nextStartedActivity
        // The sign-in screen is created and then destroyed without a sign-in, so the listener
        // hears false exactly once.
        Robolectric.buildActivity(MileVikSignInActivity::class.java, intent).setup().destroy()
        assertEquals(listOf(false), answers)
    }
}

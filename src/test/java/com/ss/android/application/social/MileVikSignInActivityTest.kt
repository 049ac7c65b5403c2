package com.ss.android.application.social

import android.app.Activity
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.social.account.AccountApiServer
import com.ss.android.article.master.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MileVikSignInActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AccountApiServer.reset()
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit().clear().commit()
        SpipeData::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun type(activity: Activity, id: Int, text: String) =
        activity.findViewById<EditText>(id)!!.setText(text)

    @Test
    fun signingInWithPhoneAndCodeClosesTheScreenSignedIn() {
        AccountApiServer.replies["/passport/user/login/"] =
            """{"message":"success","data":{"user_id":5,"name":"Cy","mobile":"+15550101"}}"""
        val finished = mutableListOf<Boolean>()
        MileVikSignInActivity.start(app, null, "me_tab", object : MileVikSignInActivity.SignInCallback {
            override fun onFinish() {
                finished.add(SpipeData.getInstance().isLoggedIn())
            }
        })
        val controller = Robolectric.buildActivity(MileVikSignInActivity::class.java,
            shadowOf(app).nextStartedActivity).setup()
        val activity = controller.get()

        type(activity, R.id.account_phone_input, "+15550101")
        type(activity, R.id.account_code_input, "9876")
        activity.findViewById<TextView>(R.id.account_sign_in_button)!!.performClick()
        AccountApiServer.waitFor { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(5L, SpipeData.getInstance().getUserId())
        assertTrue(AccountApiServer.requests.single().contains("platform=mobile"))
        controller.pause().stop().destroy()
        assertEquals(listOf(true), finished)
    }

    @Test
    fun missingInputOrAFailedSignInKeepsTheScreenWithAMessage() {
        val activity = Robolectric.buildActivity(MileVikSignInActivity::class.java).setup().get()
        val message = activity.findViewById<TextView>(R.id.account_sign_in_message)!!

        activity.findViewById<TextView>(R.id.account_sign_in_button)!!.performClick()
        assertEquals(app.getString(R.string.account_sign_in_missing_input), message.text.toString())
        assertTrue(AccountApiServer.requests.isEmpty())

        type(activity, R.id.account_phone_input, "+15550101")
        type(activity, R.id.account_code_input, "1")
        activity.findViewById<TextView>(R.id.account_sign_in_button)!!.performClick()
        // The API answers 404 here: a network error.
        AccountApiServer.waitFor { message.text.toString() == app.getString(R.string.ss_states_fail_network_error) }
        assertFalse(activity.isFinishing)
    }
}

/*
 * Drives the phone-number sign-in flow through real activities under Robolectric, against the
 * local backend supplied by BackendRule. Each test starts signed out: stored account preferences
 * are cleared and the SpipeData singleton is dropped, so the next getInstance reads that empty
 * state. The helpers reach PhoneLoginActivity the way a user does, by clicking the phone button on
 * the sign-in panel and building the intent that click started. They then type the number and the
 * code into the same next button. Server replies arrive asynchronously, so every step that depends
 * on one polls with waitUntil. The tests cover success, a wrong code, an unreachable server, a new
 * number, a reply that arrives while the screen is stopped, and rotation.
 */
package com.milevik.android.login.phone.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.backend.BackendServer
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.article.video.BackendRule
import com.ss.android.application.article.video.waitUntil
import com.ss.android.application.social.MileVikAccountModifyLiteActivity
import com.ss.android.application.social.MileVikSignInActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PhoneLoginActivityTest {
    /**
     * Supplies the backend whose account records the assertions compare user ids against.
     */
    @get:Rule
    val server = BackendRule()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signedOut() {
        // Clearing the preferences alone would not reach a SpipeData instance that is already
        // loaded; nulling sInstance on the next line makes the next getInstance rebuild it from
        // these now-empty preferences.
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit().clear().commit()
        SpipeData::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    /** The phone sign-in screen as the sign-in panel's phone button opens it. */
    private fun openPhoneLogin(signIn: MileVikSignInActivity): PhoneLoginActivity = phoneLoginController(signIn).get()

    private fun phoneLoginController(signIn: MileVikSignInActivity): ActivityController<PhoneLoginActivity> {
        // single() throws unless exactly one child of the platform row is tagged "phone", so a
        // missing or duplicated button fails loudly here.
        val platforms = signIn.findViewById<LinearLayout>(R.id.siginin_vertical_platform_layout)!!
        (0 until platforms.childCount).map { platforms.getChildAt(it) }.single { it.tag == "phone" }.performClick()
        // nextStartedActivity is the intent the phone click fired; setup() drives the new activity
        // through create, start and resume.
        return Robolectric.buildActivity(PhoneLoginActivity::class.java,
            shadowOf(signIn).nextStartedActivity).setup()
    }

    /** Types the number and asks for the code. */
    private fun requestCode(activity: PhoneLoginActivity, phone: String) {
        activity.findViewById<EditText>(R.id.phone_number_input_text)!!.setText(phone)
        activity.findViewById<View>(R.id.next_button)!!.performClick()
    }

    /** Types the number, asks for the code, then types and sends code. */
    private fun signIn(activity: PhoneLoginActivity, phone: String, code: String) {
        requestCode(activity, phone)
        // The code field only exists once the server has answered the code request, so typing must
        // wait for it.
        waitUntil("the code screen") { activity.findViewById<View>(R.id.verify_code_input_text) != null }
        activity.findViewById<EditText>(R.id.verify_code_input_text)!!.setText(code)
        // The same next button that requested the code now submits it.
        activity.findViewById<View>(R.id.next_button)!!.performClick()
    }

    @Test
    fun phoneAndCodeSignInAndTheMeTabShowsTheName() {
        val main = Robolectric.buildActivity(BottomTabMainActivity::class.java).setup().get()
        // The Me tab's sign-in button starts the sign-in panel, whose intent is then built into a
        // real activity, so the whole chain is what a user would go through.
        main.findViewById<View>(R.id.bottom_tab_me)!!.performClick()
        main.findViewById<View>(R.id.me_tab_sign_in)!!.performClick()
        val signInController = Robolectric.buildActivity(MileVikSignInActivity::class.java,
            shadowOf(main).nextStartedActivity).setup()
        val phone = openPhoneLogin(signInController.get())

        signIn(phone, BackendServer.SAMPLE_PHONE, BackendServer.VERIFY_CODE)
        // Success finishes both the phone screen and the sign-in panel beneath it.
        waitUntil("signed in") { phone.isFinishing && signInController.get().isFinishing }
        signInController.pause().stop().destroy()

        assertEquals(BackendServer.SAMPLE_NAME,
            main.findViewById<TextView>(R.id.me_tab_user_name)!!.text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.me_tab_sign_in)!!.visibility)
        assertEquals(server.backend.account(BackendServer.SAMPLE_PHONE).userId, SpipeData.getInstance().getUserId())
    }

    @Test
    fun aWrongCodeIsRefusedAndCanBeTypedAgain() {
        val signIn = Robolectric.buildActivity(MileVikSignInActivity::class.java).setup().get()
        val phone = openPhoneLogin(signIn)

        // "9999" is not the backend's verification code, so the sign-in is refused.
        signIn(phone, BackendServer.SAMPLE_PHONE, "9999")
        val error = phone.findViewById<View>(R.id.error_text)!!
        waitUntil("the error") { error.visibility == View.VISIBLE }

        assertFalse(phone.isFinishing)
        assertFalse(SpipeData.getInstance().isLoggedIn())
        // The code field stays enabled after the refusal, so the user can correct it without
        // starting over.
        assertTrue(phone.findViewById<View>(R.id.verify_code_input_text)!!.isEnabled)
    }

    @Test
    fun aCodeThatCannotBeSentLeavesTheNumberToTryAgain() {
        val signIn = Robolectric.buildActivity(MileVikSignInActivity::class.java).setup().get()
        val phone = openPhoneLogin(signIn)
        // Set after the screen has opened, this sends the code request to port 1 on the loopback
        // address, where no server is expected to be listening, so the request fails.
        System.setProperty("api.host", "http://127.0.0.1:1/")

        val number = phone.findViewById<EditText>(R.id.phone_number_input_text)!!
        number.setText(BackendServer.SAMPLE_PHONE)
        phone.findViewById<View>(R.id.next_button)!!.performClick()
        waitUntil("the toast") { ShadowToast.getTextOfLatestToast() == "The code could not be sent" }

        // After the failure, both the number field and the button are enabled again for a retry.
        assertTrue(number.isEnabled)
        assertTrue(phone.findViewById<View>(R.id.next_button)!!.isEnabled)
    }

    @Test
    fun aNewNumberGetsAnAccountAndGoesOnToItsProfile() {
        val signIn = Robolectric.buildActivity(MileVikSignInActivity::class.java).setup().get()
        val phone = openPhoneLogin(signIn)

        // A number that is not the backend's sample phone; the assertions below expect a fresh
        // account and the profile screen next.
        signIn(phone, "+447700900123", BackendServer.VERIFY_CODE)
        waitUntil("signed in") { phone.isFinishing }

        assertEquals(MileVikAccountModifyLiteActivity::class.java.name,
            shadowOf(phone).nextStartedActivity.component!!.className)
        assertEquals(server.backend.account("+447700900123").userId, SpipeData.getInstance().getUserId())
    }

    @Test
    fun theCodeSentWhileInTheBackgroundShowsOnReturn() {
        val controller = phoneLoginController(Robolectric.buildActivity(MileVikSignInActivity::class.java).setup().get())
        val phone = controller.get()

        requestCode(phone, BackendServer.SAMPLE_PHONE)
        // The screen is paused, stopped and has saved its state before the code reply lands, so
        // the switch to the code fragment has to happen while the activity is stopped.
        controller.pause().stop().saveInstanceState(Bundle())
        waitUntil("the code reply") {
            // Polls for the fragment itself, since the view cannot be shown while the activity is
            // stopped.
            phone.supportFragmentManager.findFragmentById(android.R.id.content) is InputVerifyCodeFragment
        }
        controller.start().resume()

        assertTrue(phone.findViewById<View>(R.id.verify_code_input_text)!!.isShown)
    }

    @Test
    fun theCodeScreenStaysAfterRotationAndSignsIn() {
        val controller = phoneLoginController(Robolectric.buildActivity(MileVikSignInActivity::class.java).setup().get())
        val phone = controller.get()
        requestCode(phone, BackendServer.SAMPLE_PHONE)
        waitUntil("the code screen") { phone.findViewById<View>(R.id.verify_code_input_text) != null }

        // recreate() tears the activity down and builds a new one from saved state, as a rotation
        // does; the code screen and the pending sign-in must survive it.
        val rotated = controller.recreate().get()
        val code = rotated.findViewById<EditText>(R.id.verify_code_input_text)
        assertTrue(code != null && code.isShown)
        code!!.setText(BackendServer.VERIFY_CODE)
        rotated.findViewById<View>(R.id.next_button)!!.performClick()
        waitUntil("signed in") { rotated.isFinishing }

        assertEquals(server.backend.account(BackendServer.SAMPLE_PHONE).userId, SpipeData.getInstance().getUserId())
    }
}

/*
 * Checks the comment-permission screen. It receives a BuzzGroupPermission under
 * "privacy_setting_parcel_key" and shows it as one switch row. On leaving, it returns the
 * permission with RESULT_OK in the result intent, under the same key. Tests launch it with value
 * 3, value 1 or no parcel, then read back what it returns after the title bar's back button or a
 * back press.
 */
package com.ss.android.application.app.opinions.ugc.privacy

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Parcelable
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.master.R
import com.ss.android.buzz.BuzzGroupPermission
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OpinionPrivacySettingActivityTest {

    private fun launch(commentPermission: Int?): OpinionPrivacySettingActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), OpinionPrivacySettingActivity::class.java)
        if (commentPermission != null) {
            // The cast picks putExtra's Parcelable overload, so that getParcelableExtra can read
            // the value back.
            intent.putExtra("privacy_setting_parcel_key",
                BuzzGroupPermission().apply { this.commentPermission = commentPermission } as Parcelable)
        }
        val activity = Robolectric.buildActivity(OpinionPrivacySettingActivity::class.java, intent).setup().get()
        // Idles the main looper so the list's row is laid out before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun row(activity: Activity): android.view.View =
        activity.findViewById<RecyclerView>(R.id.opinion_privacy_setting_list)!!.getChildAt(0)

    private fun switchOf(row: android.view.View): SwitchCompat = row.findViewById(R.id.opinion_privacy_setting_item_btn)!!

    private fun returnedCommentPermission(activity: Activity): Int? {
        // Fails the test unless the screen set RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent
            .getParcelableExtra<BuzzGroupPermission>("privacy_setting_parcel_key")!!.commentPermission
    }

    @Test
    fun followersOnlyCommentingShowsOnAndComesBackUnchanged() {
        val activity = launch(3)
        // Value 3 shows the switch on.
        assertTrue(switchOf(row(activity)).isChecked)

        activity.findViewById<android.view.View>(R.id.opinion_privacy_title_bar_back)!!.performClick()

        assertTrue(activity.isFinishing)
        // The title bar's back button finishes the screen and returns 3 unchanged.
        assertEquals(3, returnedCommentPermission(activity))
    }

    @Test
    fun tappingTheRowTurnsItOnAndBackPressReturnsIt() {
        val activity = launch(1)
        val row = row(activity)
        assertFalse(switchOf(row).isChecked)

        // A tap on the row, not on the switch itself, turns it on; the back press then returns the
        // new value 3.
        row.performClick()
        activity.onBackPressed()

        assertTrue(switchOf(row).isChecked)
        assertEquals(3, returnedCommentPermission(activity))
    }

    @Test
    fun withoutPermissionsTheSwitchIsOffAndAnswerIsEveryone() {
        // With no parcel given, the switch is off and the screen returns value 1.
        val activity = launch(null)
        assertFalse(switchOf(row(activity)).isChecked)

        activity.onBackPressed()

        assertEquals(1, returnedCommentPermission(activity))
    }
}

package com.ss.android.application.social

import android.app.Activity
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.ss.android.application.app.core.SpipeData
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
class MileVikAccountModifyActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Stored before the reset: the app's start-up may ask for the account at any time.
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit().clear()
            .putBoolean("is_login", true).putLong("user_id", 3).putString("user_name", "Old").commit()
        SpipeData::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun savingANameStoresItAndFinishesOk() {
        val activity = Robolectric.buildActivity(MileVikAccountModifyActivity::class.java).setup().get()
        val name = activity.findViewById<EditText>(R.id.account_user_name)!!
        assertEquals("Old", name.text.toString())

        name.setText("  New  ")
        activity.findViewById<TextView>(R.id.account_modify_save)!!.performClick()

        assertEquals("New", SpipeData.getInstance().getUserName())
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aBlankNameIsNotSaved() {
        val activity = Robolectric.buildActivity(MileVikAccountModifyLiteActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.account_user_name)!!.setText(" ")
        activity.findViewById<TextView>(R.id.account_modify_save)!!.performClick()

        assertEquals(app.getString(R.string.account_modify_name_empty),
            activity.findViewById<TextView>(R.id.account_modify_message)!!.text.toString())
        assertEquals("Old", SpipeData.getInstance().getUserName())
        assertFalse(activity.isFinishing)
    }
}

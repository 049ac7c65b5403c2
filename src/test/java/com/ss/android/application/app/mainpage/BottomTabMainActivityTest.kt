package com.ss.android.application.app.mainpage

import android.view.View
import com.ss.android.article.master.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BottomTabMainActivityTest {

    @Test
    fun launcherOpensTheMainScreenWithItsTabBar() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(BottomTabMainActivity::class.java.name, launch.component!!.className)
        val activity = Robolectric.buildActivity(BottomTabMainActivity::class.java, launch).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bottom_tab_bar)!!.visibility)
        assertTrue(activity.getCurrentTabFragment() is MainPageBase)
    }
}

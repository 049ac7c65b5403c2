package com.ss.android.application.app.mainpage.init

import android.app.Activity
import android.content.Context
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.buzz.ActivityUtils

/**
 * Tells whether a view's context is the main page, and which of its bottom tabs shows.
 */
object MainPageHelper {
    @JvmStatic
    fun isMainPage(context: Context?): Boolean = ActivityUtils.getActivity(context) is BottomTabMainActivity

    /** The tag of the main page's tab that shows ("tab_stories", "tab_photo", "tab_me"), or null. */
    @JvmStatic
    fun getCurrentTab(activity: Activity?): String? =
        (activity as? BottomTabMainActivity)?.getCurrentTabFragment()?.tag
}

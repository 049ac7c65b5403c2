/*
 * Supplies whichever activity AppData currently reports as current, or null when it has none.
 */
package com.ss.android.buzz.activity2

import android.app.Activity
import com.ss.android.application.app.core.AppData
import com.ss.android.buzz.activity.IActivityProvider

class ActivityProvider : IActivityProvider {

    override fun getActivity(): Activity? = AppData.inst().getCurrentActivity()
}

package com.ss.android.uilib.base.page

import android.content.Intent

/**
 * Something that starts activities for a result and hands the results to its listeners.
 */
interface ActivityLauncher {

    interface ActivityResultListener {
        fun onActivityResult(launcher: ActivityLauncher, requestCode: Int, resultCode: Int, data: Intent?)
    }

    fun addActivityResultListener(listener: ActivityResultListener)

    fun removeActivityResultListener(listener: ActivityResultListener)
}

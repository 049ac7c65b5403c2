package com.ss.android.uilib.base.page

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.ss.android.framework.statistic.params.EventParamHelper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Base activity of the app's pages. Activity results go to every registered listener; a listener
 * may remove itself while being called.
 */
open class AbsActivity : AppCompatActivity(), ActivityLauncher {

    private val resultListeners = CopyOnWriteArrayList<ActivityLauncher.ActivityResultListener>()

    private val pageEventParamHelper by lazy { EventParamHelper(javaClass.name) }

    /**
     * The statistics parameters of this page's events.
     */
    open fun getEventParamHelper(): EventParamHelper? = pageEventParamHelper

    override fun addActivityResultListener(listener: ActivityLauncher.ActivityResultListener) {
        resultListeners.addIfAbsent(listener)
    }

    override fun removeActivityResultListener(listener: ActivityLauncher.ActivityResultListener) {
        resultListeners.remove(listener)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        resultListeners.forEach { it.onActivityResult(this, requestCode, resultCode, data) }
    }
}

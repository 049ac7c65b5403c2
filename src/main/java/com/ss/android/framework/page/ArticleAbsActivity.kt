package com.ss.android.framework.page

import androidx.appcompat.app.AppCompatActivity
import com.ss.android.framework.statistic.params.EventParamHelper

/** Base of the app's full-screen pages. */
open class ArticleAbsActivity : AppCompatActivity() {
    /** The statistics parameters of this page, named after its class. */
    @JvmField
    protected val mEventParamHelper: EventParamHelper = EventParamHelper(javaClass.name)

    /** Sets the animations of the page coming in ([enterAnim]) and of the one going out ([exitAnim]); 0 for none. */
    fun setTransitionAnimation(enterAnim: Int, exitAnim: Int) {
        overridePendingTransition(enterAnim, exitAnim)
    }
}

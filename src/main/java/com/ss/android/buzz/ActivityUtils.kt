package com.ss.android.buzz

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ActivityUtils {
    /**
     * The activity behind [context], unwrapping context wrappers; null when there is none, as for
     * the application context.
     */
    @JvmStatic
    fun getActivity(context: Context?): Activity? {
        var current = context
        while (current != null) {
            if (current is Activity) {
                return current
            }
            current = (current as? ContextWrapper)?.baseContext
        }
        return null
    }

    /** Shows the drawable resource [resId] in [view], when there is a view. */
    @JvmStatic
    fun setImageDrawableRes(view: android.widget.ImageView?, resId: Int) {
        view?.setImageResource(resId)
    }
}

/** The activity the view is shown in; null when there is none. */
fun android.view.View.getActivity(): Activity? = ActivityUtils.getActivity(context)

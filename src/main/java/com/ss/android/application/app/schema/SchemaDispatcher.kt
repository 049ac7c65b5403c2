package com.ss.android.application.app.schema

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * Opens a link of the app's own scheme or the web: whichever activity handles the URL is started,
 * with the event parameters as extras.
 */
class SchemaDispatcher private constructor() {

    /** Returns false when the URL is empty or nothing on the device can open it. */
    fun dispatch(context: Context, url: String?, eventParamHelper: EventParamHelper?): Boolean =
        dispatch(context, url, null, eventParamHelper)

    /** As dispatch; without a context nothing opens and this returns false. */
    fun openSchema(context: Context?, url: String?, eventParamHelper: EventParamHelper?): Boolean =
        context != null && dispatch(context, url, eventParamHelper)

    /** As above, with [extras] put on the intent too. */
    fun dispatch(context: Context, url: String?, extras: Bundle?, eventParamHelper: EventParamHelper?): Boolean {
        if (url.isNullOrBlank()) {
            return false
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        extras?.let { intent.putExtras(it) }
        eventParamHelper?.let { intent.putExtras(it.toBundle(null)) }
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            ErrorReporter.report(e)
            false
        }
    }

    companion object {
        private val instance = SchemaDispatcher()

        @JvmStatic
        fun getInstance() = instance
    }
}

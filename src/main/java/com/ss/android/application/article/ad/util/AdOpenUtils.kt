package com.ss.android.application.article.ad.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/** Opens the links of pages and ads outside the app: the Play Store, other apps' schemes. */
object AdOpenUtils {
    /**
     * Opens a Play Store web link ("play.google.com/store/apps/details?id=...") in the Play Store
     * app; false when the link names no app or no Play Store takes it.
     */
    @JvmStatic
    fun openGooglePlay(activity: Activity, url: String?): Boolean {
        val packageName = url?.let { Uri.parse(it).getQueryParameter("id") }
        if (packageName.isNullOrEmpty()) {
            return false
        }
        return start(activity, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    }

    /** Opens the link in the app that takes its scheme; false when none does. */
    @JvmStatic
    fun openScheme(activity: Activity, url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        return start(activity, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun start(activity: Activity, intent: Intent): Boolean {
        if (intent.resolveActivity(activity.packageManager) == null) {
            return false
        }
        return try {
            activity.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}

/*
 * Formats tweet timestamps and opens tweets. formatTime parses English-format timestamps that
 * carry a zone offset and rewrites them as a short month-day-year string in the app locale. It
 * returns an empty string and reports an error when the input cannot be parsed. openTweet builds a
 * deep link from configured templates when the Twitter app's package is found. Otherwise it builds
 * a browser link from a second template.
 */
package com.ss.android.application.article.detail.newdetail.topic.twitter

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.AppSettings
import com.ss.android.application.article.detail.newdetail.topic.TopicConfigManager
import com.ss.android.framework.statistic.ErrorReporter

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object TwitterLinkHelper {
    /**
     * Locale.ENGLISH lets the English day and month names parse on any device locale.
     */
    private val timeFormat = SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH)

    fun formatTime(timeString: String): String {
        try {
            // Lenient parsing accepts out-of-range fields and rolls them over instead of rejecting
            // them.
            timeFormat.isLenient = true
            val time = timeFormat.parse(timeString)
            return SimpleDateFormat("MMM d, yyyy", AppData.inst().locale).format(time)
        } catch (e: ParseException) {
            ErrorReporter.report(Throwable("topic twitter time format exception, origin time string:$timeString"))
            // Only ParseException is caught here; any other exception propagates to the caller.
            return ""
        }
    }

    // Opens the tweet in the Twitter app when it is installed, otherwise in the browser.
    fun openTweet(context: Context, id: String, screenName: String) {
        val intent: Intent = try {
            // The result is unused; only the NameNotFoundException thrown for a missing package
            // matters, since it leads to the browser branch. Failures while building the native
            // link, such as a failed cast, also end up there.
            context.packageManager?.getPackageInfo("com.twitter.android", 0)
            // Only the native intent gets FLAG_ACTIVITY_NEW_TASK.
            Intent(Intent.ACTION_VIEW, Uri.parse(buildNativeLink(id)))
                    .apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        } catch (e: Exception) {
            Intent(Intent.ACTION_VIEW, Uri.parse(buildBrowserLink(id, screenName)))
        }
        context.startActivity(intent)
    }

    private fun buildNativeLink(id: String): String {
        val nativeLink = (TopicConfigManager.config().linkConfig() as AppSettings.LinkConfig).nativeLink
        // Every "#id#" placeholder in the configured template is replaced with the tweet id.
        return nativeLink.replace("#id#", id)
    }

    private fun buildBrowserLink(id: String, screenName: String): String {
        val browserLink = (TopicConfigManager.config().linkConfig() as AppSettings.LinkConfig).browserLink
        // Both the "#screen_name#" and "#id#" placeholders are filled, in that order.
        return browserLink.replace("#screen_name#", screenName)
                .replace("#id#", id)
    }
}

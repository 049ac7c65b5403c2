package com.ss.android.utils.app

import android.content.Context

object AppIntentFactory {
    /** Whether [url] is a web address (http or https). */
    @JvmStatic
    fun isWebUrl(url: String?): Boolean =
        url != null && (url.startsWith("http://", ignoreCase = true) || url.startsWith("https://", ignoreCase = true))

    /**
     * Path of this app's installed apk, or null when it cannot be read.
     */
    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) ==
            android.content.pm.PackageManager.PERMISSION_GRANTED

    /** The phone's network type (TelephonyManager), or -1 when it can't be read. */
    @JvmStatic
    fun getLocationMode(context: Context): Int {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? android.telephony.TelephonyManager ?: return -1
        return tm.phoneType
    }

    /** [base] with the entries of [extra] (a JSON object as text) added; bad or no text adds none. */
    @JvmStatic
    fun mergeJson(base: org.json.JSONObject, extra: String?): org.json.JSONObject {
        if (extra.isNullOrEmpty()) {
            return base
        }
        val json = try { org.json.JSONObject(extra) } catch (e: org.json.JSONException) { return base }
        json.keys().forEach { base.put(it, json.opt(it)) }
        return base
    }

    /** The newest [max] recent tasks that [flags] ask for, or null when they can't be read. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getRecentTasks(am: android.app.ActivityManager?, max: Int, flags: Int): List<android.app.ActivityManager.RecentTaskInfo>? =
        try { am?.getRecentTasks(max, flags) } catch (e: SecurityException) { null }

    /** Whether the path names an existing file. */
    @JvmStatic
    fun isValidPath(path: String?): Boolean = !path.isNullOrEmpty() && java.io.File(path).exists()

    @JvmStatic
    fun getBaseApkPath(context: Context): String? = context.applicationInfo?.sourceDir

    /** An intent that opens [target], the app's page to go back to, or null when there is none. */
    @JvmStatic
    fun getLaunchIntent(context: Context, target: Class<out android.app.Activity>?): android.content.Intent? =
        target?.let { android.content.Intent(context, it) }

    /** The intent that starts the app [packageName] from its launcher entry, or null when it has none. */
    @JvmStatic
    fun getLaunchIntent(context: Context, packageName: String): android.content.Intent? =
        context.packageManager.getLaunchIntentForPackage(packageName)
}

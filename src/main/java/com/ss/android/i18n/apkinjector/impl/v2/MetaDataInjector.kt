package com.ss.android.i18n.apkinjector.impl.v2

import android.content.Context
import android.content.pm.PackageManager

/** Reads the install-source information that was injected into the app's manifest meta-data. */
object MetaDataInjector {
    const val KEY_INJECT_INFO = "apk_inject_info"

    /** The injected information, or null when the apk carries none. */
    fun readInjectInfo(context: Context): String? = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(KEY_INJECT_INFO)
    } catch (e: Exception) {
        null
    }
}

package com.ss.i18n.share.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * Whether the app a share goes to (WhatsApp, package com.whatsapp) is installed on the device.
 */
object ShareAppChecker {
    private const val WHATSAPP_PACKAGE = "com.whatsapp"

    @JvmStatic
    fun isAvailable(context: Context): Boolean {
        return try {
            context.packageManager.getPackageInfo(WHATSAPP_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}

package com.ss.android.application.app.core

import android.content.pm.ApplicationInfo
import com.ss.android.framework.AppInit

/**
 * Whether this is a debuggable build, where extra checks and logs are on.
 */
object DebugSwitch {
    /**
     * True only for a debuggable app; false before the application is set up.
     */
    @JvmStatic
    fun isEnabled(): Boolean {
        val app = AppInit.sApplication ?: return false
        return (app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }
}

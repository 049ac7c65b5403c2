package com.ss.android.utils.kit

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

object IntentUtils {
    /**
     * Whether some installed activity can be started with [intent].
     */
    @JvmStatic
    fun canResolveIntent(context: Context, intent: Intent): Boolean {
        return context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()
    }
}

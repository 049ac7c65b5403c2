package com.ss.android.application.app.permission

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.ss.android.framework.AppInit

object AppPermissionHelper {
    /** Permission code for writing to shared storage. */
    private const val STORAGE = 5

    /**
     * Whether the app holds the permission with this code; unknown codes are not granted.
     */
    @JvmStatic
    fun isGranted(code: Int): Boolean {
        val permission = when (code) {
            STORAGE -> Manifest.permission.WRITE_EXTERNAL_STORAGE
            else -> return false
        }
        val context = AppInit.appContext ?: return false
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}

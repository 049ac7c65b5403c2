package com.ss.android.application.app.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.ss.android.framework.AppInit
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.permission.PermissionCallbackHolder

object AppPermissionHelper {
    /** Permission code for writing to shared storage. */
    private const val STORAGE = 5

    /**
     * Whether the app holds the permission with this code; unknown codes are not granted.
     */
    @JvmStatic
    fun isGranted(code: Int): Boolean {
        val permission = permissionOf(code) ?: return false
        val context = AppInit.appContext ?: return false
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Asks for the permission with this code (storage by default) and tells callback the answer;
     * an unknown code is denied at once.
     */
    @JvmStatic
    @JvmOverloads
    fun requestPermission(activity: Activity, callback: PermissionCallback, code: Int = STORAGE) {
        val permission = permissionOf(code) ?: return callback.onDenied(mutableListOf())
        PermissionCallbackHolder.getInstance().request(activity, arrayOf(permission), callback, null)
    }

    /** Asks for the permissions with these codes; the callback hears once, granted only if all are. */
    @JvmStatic
    fun requestPermission(activity: Activity, callback: PermissionCallback, codes: IntArray) {
        val permissions = codes.map { permissionOf(it) ?: return callback.onDenied(mutableListOf()) }
        PermissionCallbackHolder.getInstance().request(activity, permissions.toTypedArray(), callback, null)
    }

    /** Asks for the permission with this code, as [requestPermission]. */
    @JvmStatic
    fun requestPermissions(activity: Activity, callback: PermissionCallback, code: Int) {
        requestPermission(activity, callback, code)
    }

    private fun permissionOf(code: Int): String? = when (code) {
        STORAGE -> Manifest.permission.WRITE_EXTERNAL_STORAGE
        else -> null
    }
}

/*
 * Callback notified with the InstallResult when an install task is created.
 */
package com.ss.android.commons.dynamic.installer.model

interface TaskListener {

    fun onTaskCreate(result: InstallResult)
}

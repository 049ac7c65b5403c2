package com.ss.android.commons.dynamic.installer.model

/**
 * Follows one install task: onStateUpdate for each session status (1 pending, 2 downloading,
 * 3 downloaded, 4 installing, 5 installed, 6 failed, 7 canceled), then onTaskFinish once.
 */
interface ProgressCallback {
    fun onStateUpdate(data: ExtendedInstallResult)

    fun onTaskFinish(data: InstallResult)
}

/*
 * Wraps an InstallerCallback through Kotlin class delegation and forwards every call unchanged,
 * except task creation and finish. Those two are first reported as a monitoring event and a log
 * line.
 */
package com.ss.android.commons.dynamic.installer.lifecycle

import com.ss.android.commons.dynamic.installer.InstallerCallback
import com.ss.android.commons.dynamic.installer.model.InstallResult

internal class ReportingInstallDelegate(
    private val delegate: InstallerCallback
) : InstallerCallback by delegate {

    override fun onTaskFinish(data: InstallResult) {
        // Reporting runs before the wrapped callback, so it is recorded even if that callback
        // throws.
        reportTaskState("task_finish", data)
        delegate.onTaskFinish(data)
    }

    override fun onTaskCreate(data: InstallResult) {
        reportTaskState("task_create", data)
        delegate.onTaskCreate(data)
    }

    private fun reportTaskState(taskState: String, data: InstallResult) {
        monitorEvent("dynamic_feature_install", TaskReport(taskState).toJson(data))
        logMessage("dynamic_feature_install", "state: $taskState; data: $data")
    }

    companion object
}

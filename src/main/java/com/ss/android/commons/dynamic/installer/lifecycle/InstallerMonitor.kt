package com.ss.android.commons.dynamic.installer.lifecycle

import com.ss.android.commons.dynamic.installer.DynamicInstaller
import org.json.JSONObject

/**
 * Sends [data] to the host's monitor (InstallerCallback.onMonitor, as its extra data).
 */
internal fun monitorEvent(serviceName: String, data: JSONObject) {
    DynamicInstaller.callback?.onMonitor(serviceName, JSONObject(), data)
}

/**
 * Writes a line to the host's log (InstallerCallback.onLog).
 */
internal fun logMessage(tag: String, msg: String) {
    DynamicInstaller.callback?.onLog(tag, msg)
}

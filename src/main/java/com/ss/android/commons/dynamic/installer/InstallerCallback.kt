package com.ss.android.commons.dynamic.installer

import android.content.Context
import com.ss.android.commons.dynamic.installer.model.InstallResult
import java.util.concurrent.Executor
import org.json.JSONObject

/**
 * What the host app gives the installer: its context and executor, and sinks for results, errors,
 * logs, events and monitor data.
 */
interface InstallerCallback {
    fun getContext(): Context

    fun getExecutor(): Executor

    fun onTaskFinish(data: InstallResult)

    fun onTaskCreate(data: InstallResult)

    fun onError(tag: String, error: Exception)

    fun onLog(tag: String, msg: String)

    fun onEvent(event: String, params: JSONObject)

    fun onMonitor(serviceName: String, duration: JSONObject, extra: JSONObject?)
}

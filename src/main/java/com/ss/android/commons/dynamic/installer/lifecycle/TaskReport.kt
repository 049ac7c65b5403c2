/*
 * Turns an InstallResult into a flat JSON record for monitoring, tagged with the task state given
 * at construction.
 */
package com.ss.android.commons.dynamic.installer.lifecycle

import com.ss.android.commons.dynamic.installer.model.InstallResult
import org.json.JSONObject

/**
 * 任务状态上报数据
 *
 * [taskState] 用来区分上报位置
 *
 */
internal class TaskReport(
    private val taskState: String
) {

    fun toJson(data: InstallResult) = JSONObject().apply {
        put("install_modules", data.installFeatureList.toString())
        // Booleans are written as 1 or 0 through the int extension below; for example, isDeferred
        // true becomes 1.
        put("is_deferred", data.isDeferred.int)
        put("is_success", data.isSuccess.int)
        put("task_state", taskState)
        data.exception?.message?.let { put("error_message", it) }
        put("client_time", System.currentTimeMillis())
    }


    companion object {
        val Boolean.int
            get() = if (this) 1 else 0

    }
}

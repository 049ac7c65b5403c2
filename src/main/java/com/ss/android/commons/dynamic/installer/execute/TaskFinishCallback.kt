package com.ss.android.commons.dynamic.installer.execute

import com.ss.android.commons.dynamic.installer.model.InstallResult

/**
 * Receives the results of one op once it has run.
 */
interface TaskFinishCallback {
    fun onTaskFinish(resultList: List<InstallResult>)
}

package com.ss.android.commons.dynamic.installer.execute

import com.ss.android.commons.dynamic.installer.model.InstallResult
import com.ss.android.commons.dynamic.installer.requests.InstallRequest

/**
 * Reports an op: [onStart] when it starts, [deduce] with the handler's result, which gives the
 * results the work shop decides on.
 */
interface Deducer {
    fun onStart(request: InstallRequest)

    fun deduce(request: InstallRequest, result: InstallResult): List<InstallResult>
}

package com.ss.android.commons.dynamic.installer.ops.handler.base

import com.ss.android.commons.dynamic.installer.model.InstallResult
import com.ss.android.commons.dynamic.installer.requests.InstallRequest

/**
 * The work of one install op: installs the request's features and returns the final result.
 */
interface OpHandler {
    fun handle(request: InstallRequest): InstallResult
}

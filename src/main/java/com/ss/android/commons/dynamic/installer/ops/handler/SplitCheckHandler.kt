package com.ss.android.commons.dynamic.installer.ops.handler

import com.ss.android.commons.dynamic.installer.DynamicInstaller
import com.ss.android.commons.dynamic.installer.execute.TaskDeducer
import com.ss.android.commons.dynamic.installer.model.InstallResult
import com.ss.android.commons.dynamic.installer.ops.handler.base.OpHandler
import com.ss.android.commons.dynamic.installer.requests.InstallRequest

/**
 * The install op of this build, which carries no split download service: a request succeeds when
 * the splits of all its features are part of the installed app (ApplicationInfo.splitNames), and
 * otherwise fails with [DynamicInstaller.ERROR_MODULE_UNAVAILABLE].
 */
internal object SplitCheckHandler : OpHandler {

    private const val STATUS_INSTALLED = 5
    private const val STATUS_FAILED = 6

    override fun handle(request: InstallRequest): InstallResult {
        val missing = request.featureNames.filter { !DynamicInstaller.isInstalled(it) }
        return InstallResult.create(request.featureName, TaskDeducer.flagsOf(request)).apply {
            installFeatureList.addAll(request.featureNames)
            extraInfo = TaskDeducer.extraInfoOf(request)
            if (missing.isEmpty()) {
                isSuccess = true
                errorCode = 0
                finalStatus = STATUS_INSTALLED
            } else {
                errorCode = DynamicInstaller.ERROR_MODULE_UNAVAILABLE
                finalStatus = STATUS_FAILED
                exception = Exception("module unavailable: $missing")
            }
        }
    }
}

package com.ss.android.commons.dynamic.installer.execute

import com.ss.android.commons.dynamic.installer.DynamicInstaller
import com.ss.android.commons.dynamic.installer.lifecycle.InstallerBootstrap
import com.ss.android.commons.dynamic.installer.ops.handler.SplitCheckHandler
import com.ss.android.commons.dynamic.installer.requests.InstallRequest

/**
 * Turns each submitted install request into an op on the installer's work shop, which runs the
 * ops one at a time.
 */
object TaskExecutor {
    fun submit(request: InstallRequest) {
        DynamicInstaller.installFeatures.addAll(request.featureNames)
        InstallerBootstrap.workShop.enqueue(
            OpDeducer(OpDeducer.Params(request), OpExecutor(SplitCheckHandler, TaskDeducer))
        )
    }
}

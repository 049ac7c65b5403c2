/*
 * Acts as the Deducer for each op TaskExecutor submits. OpDeducer.execute calls onStart on the
 * request's executor before the handler runs, and calls deduce afterwards with the handler's
 * result, or with a failed result if the handler threw. Both reports are built from the same
 * request, so their flags and extra info match.
 */
package com.ss.android.commons.dynamic.installer.execute

import com.ss.android.commons.dynamic.installer.DynamicInstaller
import com.ss.android.commons.dynamic.installer.model.ExtendedInstallResult
import com.ss.android.commons.dynamic.installer.model.InstallFlags
import com.ss.android.commons.dynamic.installer.model.InstallResult
import com.ss.android.commons.dynamic.installer.requests.InstallRequest
import org.json.JSONObject

/**
 * Reports each op to the host callback (wrapped in ReportingInstallDelegate by DynamicInstaller.init),
 * to the request's task listener and progress callback, and keeps each finished result for
 * DynamicInstaller.flush.
 */
internal object TaskDeducer : Deducer {

    /**
     * Status 1 is the pending state a progress callback hears before the op's handler has run.
     */
    private const val STATUS_PENDING = 1

    /**
     * The created record lists every feature name of the request, not just featureName, so
     * listeners see the whole task.
     */
    override fun onStart(request: InstallRequest) {
        val created = InstallResult.createSuccess(request.featureName, flagsOf(request)).apply {
            installFeatureList.addAll(request.featureNames)
            extraInfo = extraInfoOf(request)
        }
        DynamicInstaller.callback?.onTaskCreate(created)
        request.componentCallback?.onTaskCreate(created)
        // Progress callbacks hear pending here; deduce later sends the handler's final status.
        request.callback?.onStateUpdate(stateUpdate(request, STATUS_PENDING))
    }

    /**
     * A progress callback gets the final status update before onTaskFinish. The result passes
     * through unchanged as a one-element list.
     */
    override fun deduce(request: InstallRequest, result: InstallResult): List<InstallResult> {
        request.callback?.onStateUpdate(stateUpdate(request, result.finalStatus))
        DynamicInstaller.pendingReports.add(JSONObject().apply {
            put("feature", result.featureName)
            put("is_success", if (result.isSuccess) 1 else 0)
            put("error_code", result.errorCode)
        })
        DynamicInstaller.callback?.onTaskFinish(result)
        request.callback?.onTaskFinish(result)
        return listOf(result)
    }

    /** A silent request is a deferred install. */
    fun flagsOf(request: InstallRequest) = InstallFlags().apply { isDeferred = request.silent }

    /**
     * The unchecked cast changes only the static type; a null extraInfos passes through as null.
     */
    @Suppress("UNCHECKED_CAST")
    fun extraInfoOf(request: InstallRequest) = request.extraInfos as Map<String, Any>?

    private fun stateUpdate(request: InstallRequest, status: Int) =
        ExtendedInstallResult(request.featureName, flagsOf(request)).apply {
            // `this.` is needed because the parameter status shadows the property.
            this.status = status
            extraInfo = extraInfoOf(request)
        }
}

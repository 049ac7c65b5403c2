/*
 * Holds the settings for one install and turns them into submissions to TaskExecutor. Callbacks
 * and the activity are kept behind WeakReferences, so their getters return null once nothing else
 * holds them. start() rebuilds featureNames and takes one of three paths. A non-silent request is
 * submitted alone. A silent Wi-Fi-only request is submitted once, listing the dependencies that
 * still need installing. Any other silent request is split into one request per such dependency
 * through copyForFeature. featureName is lateinit, so it must be set before start() or reading it
 * throws.
 */
package com.ss.android.commons.dynamic.installer.requests

import android.app.Activity
import com.ss.android.commons.dynamic.installer.DynamicInstaller
import com.ss.android.commons.dynamic.installer.execute.TaskExecutor
import com.ss.android.commons.dynamic.installer.graph.DEFAULT_GRAPH
import com.ss.android.commons.dynamic.installer.model.ErrorCallback
import com.ss.android.commons.dynamic.installer.model.ProgressCallback
import com.ss.android.commons.dynamic.installer.model.StatusCallback
import com.ss.android.commons.dynamic.installer.model.TaskListener
import com.ss.android.milevik.tools.dynamic.base.coroutine.ExecutorDispatcher
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope

class InstallRequest {

    var requestType = 0

    lateinit var featureName: String

    lateinit var innerInfos: MutableMap<String, Any?>

    var extraInfos: Map<String, Any?>? = null

    var callbackRef: WeakReference<ProgressCallback>? = null

    val callback: ProgressCallback?
        get() {
            return callbackRef?.get()
        }

    var componentCallbackRef: WeakReference<TaskListener>? = null

    val componentCallback: TaskListener?
        get() {
            return componentCallbackRef?.get()
        }

    var statusCallbackRef: WeakReference<StatusCallback>? = null

    val statusCallback: StatusCallback?
        get() {
            return statusCallbackRef?.get()
        }

    var errorCallbackRef: WeakReference<ErrorCallback>? = null

    val errorCallback: ErrorCallback?
        get() {
            return errorCallbackRef?.get()
        }

    /**
     * This is taken from the installer config when the request is created, and builders overwrite
     * it with their own executor.
     */
    var executor: Executor = DynamicInstaller.Config.instance().executor()

    var autoExecute = false

    var cancelable = true

    var activityRef: WeakReference<Activity>? = null

    var priority: Int = 0

    var showProgress: Boolean = true

    var silent: Boolean = false

    var wifiOnly: Boolean = false

    var retryCount: Int = 0

    /**
     * Holds the names this request covers. start() clears it first, so calling start() again does
     * not add duplicates.
     */
    val featureNames: MutableList<String> = ArrayList()

    /**
     * Start submit request to [TaskExecutor]
     */
    fun start() {
        // Builds a coroutine context on the installer executor; the result is not kept
        CoroutineScope(ExecutorDispatcher(DynamicInstaller.Config.instance().executor()))
        featureNames.clear()
        if (!silent) {
            // If it is not in the background install
            featureNames.add(featureName)
            TaskExecutor.submit(this)
        } else {
            // Example: the flattened dependencies of A are B, C and A, and only B is ready.
            // featureNames then becomes C, A, and a single request carrying both names is
            // submitted.
            if (wifiOnly) {
                // The filter drops dependencies that are already ready but always keeps the
                // requested feature itself, even when it is ready.
                DEFAULT_GRAPH.getOrCreateNode(featureName)
                    .getFlatDependencies()
                    ?.asSequence()
                    ?.map { it.name }
                    ?.filter { !DynamicInstaller.isReady(it) || featureName == it }
                    ?.forEach {
                        featureNames.add(it)
                    }
                TaskExecutor.submit(this@InstallRequest)
            } else {
                featureNames.add(featureName)
                // Each remaining name becomes its own submission. The entry for the requested
                // feature reuses this request, while every other name gets a copy. If the flat
                // dependencies yield no names, nothing is submitted.
                DEFAULT_GRAPH.getOrCreateNode(featureName)
                    .getFlatDependencies()
                    ?.asSequence()
                    ?.map { it.name }
                    ?.filter { !DynamicInstaller.isReady(it) || featureName == it }
                    ?.map {
                        copyForFeature(it)
                    }
                    ?.forEach {
                        TaskExecutor.submit(it)
                    }
            }
        }
    }

    /**
     * For the requested feature this returns this, so that request is not duplicated. Any other
     * name gets a fresh request with its own empty innerInfos map and the same executor, activity,
     * type, flags and retry count. showProgress is forced off. Callbacks, extraInfos, priority,
     * silent and wifiOnly are not copied, so they keep their defaults.
     */
    private fun copyForFeature(featureName: String): InstallRequest {
        if (featureName == this.featureName) {
            return this
        }
        val request = InstallRequest()
        request.featureName = featureName
        request.requestType = this.requestType
        request.innerInfos = ConcurrentHashMap()
        request.executor = this.executor
        request.autoExecute = this.autoExecute
        request.cancelable = this.cancelable
        request.activityRef = this.activityRef
        request.showProgress = false
        request.retryCount = this.retryCount
        request.featureNames.add(featureName)
        return request
    }
}

package com.ss.android.commons.dynamic.installer

import android.app.Activity
import android.content.Context
import com.ss.android.commons.dynamic.installer.graph.DEFAULT_GRAPH
import com.ss.android.commons.dynamic.installer.graph.DependencyGraph
import com.ss.android.commons.dynamic.installer.graph.DependencyNode
import com.ss.android.commons.dynamic.installer.graph.flattenNodes
import com.ss.android.commons.dynamic.installer.model.ExtendedInstallResult
import com.ss.android.commons.dynamic.installer.model.InstallFlags
import com.ss.android.commons.dynamic.installer.model.InstallResult
import com.ss.android.commons.dynamic.installer.model.ProgressCallback
import com.ss.android.commons.dynamic.installer.model.TaskListener
import com.ss.android.milevik.tools.dynamic.base.debug.log.LogSwitch
import com.ss.android.milevik.tools.dynamic.base.log.logD
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue
import org.json.JSONObject

/**
 * Entry point of the dynamic feature installer. A feature counts as installed when its split is
 * part of the installed app (ApplicationInfo.splitNames). A task covers the requested feature and
 * those of its dependencies (from the default dependency graph) that are not installed yet; it
 * succeeds only when all of them are present, and otherwise fails with
 * [ERROR_MODULE_UNAVAILABLE], since this build carries no split download service.
 */
object DynamicInstaller {

    private const val TAG = "DynamicInstaller"

    /** Same value as the split install error "module unavailable". */
    const val ERROR_MODULE_UNAVAILABLE = -2

    private const val STATUS_PENDING = 1
    private const val STATUS_INSTALLED = 5
    private const val STATUS_FAILED = 6

    @Volatile
    private var callback: InstallerCallback? = null

    /** Task results waiting for [flush]. */
    private val pendingReports = ConcurrentLinkedQueue<JSONObject>()

    val debugSwitch = DebugSwitch()

    class DebugSwitch {
        fun setEnabled(enabled: Boolean) {
            LogSwitch.shouldLog = enabled
        }
    }

    /**
     * Keeps the host callback and lets [configure] declare the dependencies of each feature.
     */
    fun init(callback: InstallerCallback, configure: DependencyGraph.() -> Unit) {
        this.callback = callback
        DEFAULT_GRAPH.configure(configure)
    }

    fun install(featureName: String) {
        createRequest(featureName).also { it.setSilent(true) }.start()
    }

    fun newRequest(featureName: String): Request = Request(featureName)

    fun createRequest(featureName: String): Request = Request(featureName)

    fun isInstalled(featureName: String): Boolean = installedSplits().contains(featureName)

    fun getInstalledFeatures(): List<String> = installedSplits()

    /** Whether a task for the module can succeed; without a download service, only an installed one can. */
    fun isModuleAvailable(moduleName: String): Boolean = isInstalled(moduleName)

    /**
     * Sends the results of the tasks finished since the last flush as "dynamic_feature_task"
     * events, oldest first.
     */
    fun flush() {
        val host = callback ?: return
        while (true) {
            val report = pendingReports.poll() ?: return
            host.onEvent("dynamic_feature_task", report)
        }
    }

    /**
     * A text dump of the installer's state: whether it is set up, the installed features, the
     * task results not yet flushed and the graph's retry timeouts (ms).
     */
    fun dumpSystem(): String =
        "initialized: ${callback != null}\n" +
                "installedFeatures: ${installedSplits()}\n" +
                "pendingReports: ${pendingReports.size}\n" +
                "shortTimeoutMillis: ${DEFAULT_GRAPH.shortTimeoutMillis}\n" +
                "longTimeoutMillis: ${DEFAULT_GRAPH.longTimeoutMillis}"

    /** Every feature of the default dependency graph. */
    fun allFeatures(): List<DependencyNode> = DEFAULT_GRAPH.flattenNodes()

    private fun installedSplits(): List<String> {
        val context: Context = callback?.getContext() ?: return emptyList()
        return context.applicationInfo.splitNames?.toList() ?: emptyList()
    }

    private fun execute(request: Request) {
        val host = callback
        val task = Runnable { runTask(host, request) }
        if (host != null) {
            host.getExecutor().execute(task)
        } else {
            task.run()
        }
    }

    private fun runTask(host: InstallerCallback?, request: Request) {
        val name = request.featureName
        val flags = InstallFlags().apply { isDeferred = request.silent }
        val features = (DEFAULT_GRAPH.getOrCreateNode(name).getFlatDependencies()
            ?.map { it.name }
            ?.filter { it == name || !isInstalled(it) }
            ?: listOf(name))
        logD(TAG, "task $name: $features")

        val created = InstallResult.createSuccess(name, flags).apply {
            installFeatureList.addAll(features)
            extraInfo = request.extraInfo
        }
        host?.onTaskCreate(created)
        request.taskCreateCallback?.onTaskCreate(created)

        val progress = request.taskFinishCallback
        progress?.onStateUpdate(stateUpdate(name, flags, request, STATUS_PENDING))

        val missing = features.filter { !isInstalled(it) }
        val finished = InstallResult.create(name, flags).apply {
            installFeatureList.addAll(features)
            extraInfo = request.extraInfo
        }
        if (missing.isEmpty()) {
            finished.isSuccess = true
            finished.errorCode = 0
            finished.finalStatus = STATUS_INSTALLED
        } else {
            finished.errorCode = ERROR_MODULE_UNAVAILABLE
            finished.finalStatus = STATUS_FAILED
            finished.exception = Exception("module unavailable: $missing")
        }
        progress?.onStateUpdate(stateUpdate(name, flags, request, finished.finalStatus))

        pendingReports.add(JSONObject().apply {
            put("feature", name)
            put("is_success", if (finished.isSuccess) 1 else 0)
            put("error_code", finished.errorCode)
        })
        host?.onTaskFinish(finished)
        progress?.onTaskFinish(finished)
    }

    private fun stateUpdate(name: String, flags: InstallFlags, request: Request, status: Int) =
        ExtendedInstallResult(name, flags).apply {
            this.status = status
            extraInfo = request.extraInfo
        }

    /**
     * One install request. Nothing happens until [start].
     */
    class Request internal constructor(val featureName: String) {
        internal var taskCreateCallback: TaskListener? = null
        internal var taskFinishCallback: ProgressCallback? = null
        internal var extraInfo: Map<String, Any>? = null
        internal var silent = false
        private var autoExecute = false
        private var cancelable = true
        private var showProgress = true
        private var wifiOnly = false
        private var activityRef: WeakReference<Activity>? = null
        private var requestCode = 0

        fun setAutoExecute(autoExecute: Boolean) {
            this.autoExecute = autoExecute
        }

        fun setCancelable(cancelable: Boolean) {
            this.cancelable = cancelable
        }

        fun setShowProgress(showProgress: Boolean) {
            this.showProgress = showProgress
        }

        fun setWifiOnly(wifiOnly: Boolean) {
            this.wifiOnly = wifiOnly
        }

        fun setSilent(silent: Boolean) {
            this.silent = silent
        }

        fun setExtraInfo(extraInfo: Map<String, Any>) {
            this.extraInfo = extraInfo
        }

        fun setTaskCreateCallback(callback: TaskListener): Request {
            taskCreateCallback = callback
            return this
        }

        fun setTaskFinishCallback(callback: ProgressCallback): Request {
            taskFinishCallback = callback
            return this
        }

        /**
         * The activity that would show the confirmation screen, answered with [requestCode].
         */
        fun setActivity(activity: Activity, requestCode: Int): Request {
            activityRef = WeakReference(activity)
            this.requestCode = requestCode
            return this
        }

        fun start() {
            execute(this)
        }
    }
}

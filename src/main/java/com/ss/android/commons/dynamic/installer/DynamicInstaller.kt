package com.ss.android.commons.dynamic.installer

import android.app.Activity
import android.content.Context
import com.ss.android.commons.dynamic.installer.graph.DEFAULT_GRAPH
import com.ss.android.commons.dynamic.installer.graph.DependencyGraph
import com.ss.android.commons.dynamic.installer.graph.DependencyNode
import com.ss.android.commons.dynamic.installer.graph.flattenNodes
import com.ss.android.commons.dynamic.installer.lifecycle.InstallerBootstrap
import com.ss.android.commons.dynamic.installer.lifecycle.ReportingInstallDelegate
import com.ss.android.commons.dynamic.installer.model.ProgressCallback
import com.ss.android.commons.dynamic.installer.model.TaskListener
import com.ss.android.commons.dynamic.installer.requests.feature
import com.ss.android.milevik.tools.dynamic.base.debug.log.LogSwitch
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor
import org.json.JSONObject

/**
 * Entry point of the dynamic feature installer. A feature counts as installed when its split is
 * part of the installed app (ApplicationInfo.splitNames). A request starts as a feature request
 * (InstallRequest), whose ops the work shop (InstallerBootstrap.workShop) runs one at a time; an
 * op succeeds only when all its features are present, and otherwise fails with
 * [ERROR_MODULE_UNAVAILABLE] (SplitCheckHandler), since this build carries no split download service.
 */
object DynamicInstaller {

    /** Same value as the split install error "module unavailable". */
    const val ERROR_MODULE_UNAVAILABLE = -2

    /** The host callback, wrapped in ReportingInstallDelegate. */
    @Volatile
    internal var callback: InstallerCallback? = null

    /** Task results waiting for [flush]. */
    internal val pendingReports = ConcurrentLinkedQueue<JSONObject>()

    /** Every feature submitted for install since start. */
    val installFeatures: MutableSet<String> = ConcurrentHashMap.newKeySet()

    val debugSwitch = DebugSwitch()

    class DebugSwitch {
        fun setEnabled(enabled: Boolean) {
            LogSwitch.shouldLog = enabled
        }
    }

    /** Where the installer runs its work: the host's executor. */
    class Config private constructor() {
        fun executor(): Executor = callback?.getExecutor() ?: Executor { it.run() }

        companion object {
            private val INSTANCE = Config()

            fun instance(): Config = INSTANCE
        }
    }

    /**
     * Keeps the host callback (its task create/finish also go to the monitor), starts the work
     * shop's activity callbacks and lets [configure] declare the dependencies of each feature.
     */
    fun init(callback: InstallerCallback, configure: DependencyGraph.() -> Unit) {
        this.callback = ReportingInstallDelegate(callback)
        InstallerBootstrap.init(callback.getContext())
        DEFAULT_GRAPH.configure(configure)
    }

    fun install(featureName: String) {
        createRequest(featureName).also { it.setSilent(true) }.start()
    }

    fun newRequest(featureName: String): Request = Request(featureName)

    fun createRequest(featureName: String): Request = Request(featureName)

    fun isInstalled(featureName: String): Boolean = installedSplits().contains(featureName)

    fun isReady(featureName: String): Boolean = isInstalled(featureName)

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
     * task results not yet flushed, the graph's retry timeouts (ms) and, while logging is on, the
     * work shop's lines.
     */
    fun dumpSystem(): String =
        "initialized: ${callback != null}\n" +
                "installedFeatures: ${installedSplits()}\n" +
                "pendingReports: ${pendingReports.size}\n" +
                "shortTimeoutMillis: ${DEFAULT_GRAPH.shortTimeoutMillis}\n" +
                "longTimeoutMillis: ${DEFAULT_GRAPH.longTimeoutMillis}\n" +
                InstallerBootstrap.workShop.dumpState()

    /** Every feature of the default dependency graph. */
    fun allFeatures(): List<DependencyNode> = DEFAULT_GRAPH.flattenNodes()

    private fun installedSplits(): List<String> {
        val context: Context = callback?.getContext() ?: return emptyList()
        return context.applicationInfo.splitNames?.toList() ?: emptyList()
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

        /** Builds the feature request and starts it. */
        fun start() {
            val builder = feature(featureName)
            builder.setAutoExecute(autoExecute)
            builder.setCancelable(cancelable)
            builder.setShowProgress(showProgress)
            builder.setWifiOnly(wifiOnly)
            builder.setSilent(silent)
            extraInfo?.let { builder.setExtraInfos(it) }
            taskCreateCallback?.let { builder.withCallback(it) }
            taskFinishCallback?.let { builder.setProgressCallback(it) }
            activityRef?.get()?.let { builder.setActivity(it, requestCode) }
            builder.execute()
        }
    }
}

/*
 * Tracks and drives on-demand installation of the ugc_vemaker feature and its model resources, and
 * exposes progress and status through two LiveData. Callers go through checkState, load or
 * checkAndInstall, which switch on the shared UGCDFState: Idle and Fail can start a queued
 * install, while the other states at most re-post the status. startInstall puts a
 * ModulePreloadTask and a DownloadProgressPreloadItem on taskQueue. Their callbacks reach
 * DynamicFeatureInstallListener and progressListener, which push the aggregated status and
 * progress through storeProgress and handleTaskResult, move the state to Success or Fail, and
 * report statistic events. A main-thread polling loop repeats the check until Success, and the
 * last progress is persisted in prefs and restored when the object is first used.
 */
package com.ss.android.buzz.publish.dynamicfeature

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.core.util.CoreFileUtils
import com.ss.android.buzz.BuzzSpModel
import com.ss.android.buzz.dynamicfeature.download.UgcVeModelResDownloader
import com.ss.android.buzz.publish.dynamicfeature.UGCDFState.State.Fail
import com.ss.android.buzz.publish.dynamicfeature.UGCDFState.State.Idle
import com.ss.android.buzz.publish.dynamicfeature.UGCDFState.State.Running
import com.ss.android.buzz.publish.dynamicfeature.UGCDFState.State.Success
import com.ss.android.commons.dynamic.installer.DynamicInstaller
import com.ss.android.commons.dynamic.installer.graph.DEFAULT_GRAPH
import com.ss.android.commons.dynamic.installer.model.ExtendedInstallResult
import com.ss.android.commons.dynamic.installer.model.InstallResult
import com.ss.android.commons.dynamic.installer.model.ProgressCallback
import com.ss.android.commons.dynamic.installer.model.TaskListener
import com.ss.android.commons.dynamic.installer.ops.utils.DynamicLog
import com.ss.android.framework.AppInit
import com.ss.android.framework.page.Background
import com.ss.android.framework.preference.LiveValueHolder
import com.ss.android.framework.setting.DebugSettings
import com.ss.android.milevik.tools.dynamic.base.install.status.util.DynamicStatusUtils
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.base.page.ActivityLauncher
import com.ss.android.utils.queue.TaskQueue
import java.lang.ref.WeakReference
import java.util.HashMap
import kotlin.math.max
import kotlin.properties.Delegates

/**
 * UGC 按需组件（ugc_vemaker）与模型资源的安装管理。
 * <ul>
 * 用成员变量state 记录安装状态，同一时刻只有一个安装任务在队列中
 * </ul>
 * <ul>
 * 两种安装 是入口是 startInstall(isResume, context)
 * </ul>
 * <ul>
 * 已经installed 不存在任何关于安装的操作<br>
 * 正在安装中，mark 什么也no need 做
 * </ul>
 */
object UGCDynamicFeatureHelper {

    /**
     * Recomputed from the app's files dir on every access; isModelInstalled treats the bare
     * existence of this directory as the model being ready.
     */
    private val modelDirectory get() = BaseApplication.getInst().filesDir.toString() + "/effect/model/"

    /**
     * Set only when startInstall finds the queue empty, and kept afterwards so later calls can
     * rebind the activity and update cellularAllowed on the same task.
     */
    private var currentTask: ModulePreloadTask? = null

    /**
     * Shared install state; every change goes through tryTransition, whose Boolean result two
     * branches chain with && so the second step runs only if the first succeeds.
     */
    private val state = UGCDFState()

    /**
     * Reset by each startInstall; result events measure their duration from it.
     */
    private var startTimeMillis = System.currentTimeMillis()

    private val progressLiveData = MutableLiveData<Int>()

    private val statusLiveData = MutableLiveData<Int>()

    fun getLiveProgress(): MutableLiveData<Int> = progressLiveData
    fun getLiveStatus(): MutableLiveData<Int> = statusLiveData

    /**
     * Starts at -1, and the observer posts and persists only real changes, so storing 40 twice
     * posts it once.
     */
    private var currentProgress: Int by Delegates.observable(-1) { _, old, new ->
        if (old != new) {
            progressLiveData.postValue(new)
            prefs.lastProgressPref.setValue(new)
        }
    }

    @SuppressLint("StaticFieldLeak", "CI_StaticFieldLeak")
    val prefs: UGCDynamicFeaturePrefs = UGCDynamicFeaturePrefs()

    val progressReporter: UGCDFStateReporter = UGCDFStateReporter(prefs)

    /**
     * Holds the preload items of one install run; startInstall adds new items only while it is
     * empty.
     */
    val taskQueue: com.ss.android.utils.queue.TaskQueue = com.ss.android.utils.queue.TaskQueue(2)


    /**
     * Flat dependency names of the ugc_vemaker node, computed once; when this is null,
     * startInstall queues nothing but still starts the queue.
     */
    private val featureNames = DEFAULT_GRAPH.getOrCreateNode("ugc_vemaker")
        .getFlatDependencies()
        ?.map { it.name }

    /**
     * Main-thread handler shared by the restore in init and by the polling loop;
     * schedulePollingTask clears everything pending on it.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * 组件任务的创建、状态更新与完成结果都由此回调驱动进度与安装状态
     */
    private val installListener: DynamicFeatureInstallListener = DynamicFeatureInstallListener()
    /**
     * Ignores the reported pair and recomputes the aggregate from the queue; because no install
     * result is passed, an aggregate status of 2 is reported as a model failure.
     */
    private val progressListener: ProgressListener = object : ProgressListener {
        override fun onStateProgress(stateProgress: Pair<Int, Int>) {
            handleTaskResult(installResult = null)
        }
    }

    /**
     * Polling is scheduled before the restore is posted, because schedulePollingTask removes every
     * pending message on mainHandler and would otherwise drop that post.
     */
    init {
        // 启动安装轮询
        schedulePollingTask()

        // 恢复上一次的进度
        val lastProgress = prefs.lastProgressPref.getValue()
        // -1 means no progress was ever stored; otherwise the saved value is shown with status 2
        // until a task reports again.
        // Set on the main thread through mainHandler rather than postValue: a post that never runs
        // (a test host drops the main thread's queue between tests) would leave postValue blocked.
        mainHandler.post {
            if (lastProgress != -1) {
                progressLiveData.value = lastProgress
                statusLiveData.value = 2

            } else {
                // 第一次进入是初始化 处于未安装 状态
                statusLiveData.value = -1
            }
        }
    }

    /**
     * True only on API 21 and above, and only while the debug switch that forces the old tools is
     * off.
     */
    fun isDynamicSupported() = if (Build.VERSION.SDK_INT >= 21) {
        !DebugSettings.getInstance().mModel.forceUseOldUgcTools.getValue()
    } else {
        false
    }

    /**
     * 依赖 按需组件 + 模型目录
     */
    fun isUgcFeatureReady(): Boolean {
        // All three must hold: the feature module is installed, the model directory exists or a
        // model download is running outside an install run, and dynamic install is supported.
        return DynamicInstaller.isInstalled("ugc_vemaker")
            /**
             * 通过文件目录 来确保 仅有ugc页面 下载与使用的正常,没有其他的依赖
             */
            && (isModelInstalled() || shouldDownload())
            && isDynamicSupported()
    }

    /**
     * 不在安装流程中，且模型资源正在下载
     */
    fun shouldDownload(): Boolean {
        return !state.isRunning() && UgcVeModelResDownloader.downloading
    }

    /**
     * 模型目录是否已就绪
     */
    private fun isModelInstalled(): Boolean {
        return CoreFileUtils.exists(modelDirectory)
    }

    /**
     * 直播组件需要 UGC 组件就绪且 live 组件已安装
     */
    fun isLiveReady(): Boolean {
        return isUgcFeatureReady() && DynamicInstaller.isInstalled("live")
    }

    /**
     * 获取当前状态 是否准备OK，必要时触发安装
     */
    fun checkState(auto: Boolean, context: Context?): UGCDFState.State {
        // Same as checkAndInstall with cellular data not allowed; auto is forwarded and becomes
        // the resume flag of a new task.
        return checkAndInstall(context, auto, false)
    }

    /**
     * Returns the state after any transition. Idle with everything ready moves straight to Success
     * without queueing work, Idle or Fail with dynamic install supported start a queued install,
     * and Running or Success start nothing.
     */
    fun checkAndInstall(
        context: Context?,
        auto: Boolean,
        allowOnCellularData: Boolean
    ): UGCDFState.State {
        when (state.state) {
            Idle -> {
                // 已就绪则直接置为成功
                if (isUgcFeatureReady()) {
                    // Idle leads only to Running, through which Success is reached.
                    state.tryTransition(Running) && state.tryTransition(Success)
                } else {
                    if (isDynamicSupported()) {
                        startInstallWithState(auto, context, allowOnCellularData)
                    } else {
                        logDebug(
                            "UGCDynamicFeatureHelper",
                            "inner check，not support install"
                        )
                        // Unsupported devices pass through Running into Fail, so the next check
                        // takes the Fail branch.
                        state.tryTransition(Running) && state.tryTransition(Fail)
                    }
                }
            }
            Fail -> {
                // 上一次安装失败，重新尝试安装
                if (isDynamicSupported()) {
                    // A retry passes false, so its statistics record task_type as first.
                    startInstallWithState(false, context, allowOnCellularData)
                } else {
                    logDebug(
                        "UGCDynamicFeatureHelper",
                        "inner check，not support install"
                    )
                    // Attempts Fail to Fail; whether UGCDFState accepts it or not, the state stays
                    // Fail.
                    state.tryTransition(Fail)
                }
            }
            else -> {
                // 允许使用蜂窝网络时，重新分发当前状态
                if (allowOnCellularData)
                    // Re-posting the current value wakes observers again without touching the
                    // queued task or its cellular flag.
                    statusLiveData.postValue(statusLiveData.value)
            }
        }
        return state.state
    }

    private fun startInstallWithState(
        auto: Boolean,
        context: Context?,
        allowOnCellularData: Boolean
    ) {
        // Running is set and status 4 is posted before the queue work, so observers see the start
        // even if the queue already holds a task.
        state.tryTransition(Running)
        statusLiveData.postValue(4)
        startInstall(auto, context, allowOnCellularData)
    }

    /**
     * 创建Task
     */
    private fun startInstall(
        isResume: Boolean,
        context: Context?,
        allowOnCellularData: Boolean
    ) {
        // 统计相关
        val extraInfo = HashMap<String, String>().apply {
            put("task_type", if (isResume) "resume" else "first")
        }
        // Only an empty queue gets new items, so repeated calls during a run never queue a second
        // set of tasks.
        if (taskQueue.getTasks().size == 0) {
            featureNames?.let {
                currentTask = ModulePreloadTask(
                    it,
                    installListener,
                    installListener,
                    extraInfo
                )
                taskQueue.add(currentTask!!)
                /**
                 * 最后加入汇总进度的任务
                 */
                taskQueue.add(DownloadProgressPreloadItem(progressListener))
            }
        }

        // Runs even when no new task was queued, so a later call with another activity or cellular
        // permission updates the existing task.
        currentTask?.let {
            bindActivityResult(context, it)
            it.cellularAllowed = allowOnCellularData
        }

        startTimeMillis = System.currentTimeMillis()

        // 开始启动信号量
        taskQueue.start()
        progressReporter.addProgressFlag(UGCDFStateReporter.PROGRESS_STATE_TASK_START)
    }

    private fun handleTaskResult(installResult: InstallResult?) {
        // computeProgress yields a pair of aggregate status and progress; the progress goes
        // through storeProgress, so only changed values are posted and saved.
        val stateProgress = PreloadProgressAggregator.computeProgress(taskQueue)
        storeProgress(stateProgress.second)
        statusLiveData.postValue(stateProgress.first)

        // An aggregate of 3 attempts Success and sends a success event, and 2 reports a failure
        // that carries the module's details when a result is given; any other status is only
        // posted.
        if (stateProgress.first == 3) {
            state.tryTransition(Success)
            reportEvent(
                AppInit.appContext,
                UgcUpdateResultEvent(
                    "success",
                    startTimeMillis
                )
            )
        } else if (stateProgress.first == 2) {
            if (installResult != null) {
                reportEvent(
                    AppInit.appContext,
                    UgcUpdateResultEvent(
                        "fail",
                        startTimeMillis,
                        installResult.featureName,
                        installResult.errorCode.toString(),
                        installResult.finalStatus.toString()
                    ),
                    installResult.extraInfo
                )
            } else {
                // 没有安装结果时，按模型失败上报
                reportEvent(
                    AppInit.appContext,
                    UgcUpdateResultEvent(
                        "fail",
                        startTimeMillis,
                        "model"
                    )
                )
            }
        }
    }

    private fun bindActivityResult(activity: Context?, task: ModulePreloadTask) {
        // Only an AbsActivity can receive the result, so any other context, or null, leaves the
        // task unbound.
        val absActivity = activity as? AbsActivity ?: return
        task.activityRef = WeakReference<Activity>(absActivity)
        val resultListener = object : ActivityLauncher.ActivityResultListener {
            override fun onActivityResult(
                launcher: ActivityLauncher,
                requestCode: Int,
                resultCode: Int,
                data: Intent?
            ) {
                // Only request code 790 is handled; the listener removes itself on that result, so
                // it reacts once and ignores all other codes.
                if (requestCode == 790) {
                    absActivity.removeActivityResultListener(this)
                    if (DynamicLog.isResultOk(resultCode)) {
                        statusLiveData.value = 1
                    } else {
                        statusLiveData.value = -1
                    }
                }
            }
        }
        // Each call adds another listener, and each one stays until its activity delivers the 790
        // result.
        absActivity.addActivityResultListener(resultListener)
    }

    fun requestLiveInstall() {
        // Creates a request for the live module that is silent, shows no progress, is not limited
        // to Wi-Fi and does not auto-execute, then starts it; nothing here tracks its outcome.
        val task = DynamicInstaller.createRequest("live")
        task.setShowProgress(false)
        task.setAutoExecute(false)
        task.setWifiOnly(false)
        task.setSilent(true)
        task.start()
    }

    /**
     * Called at start: using the object runs its init, which restores the last run's progress and
     * status, so they are there before the first UGC screen asks.
     */
    fun prepare() {
    }

    /**
     * Whether a resume should load the UGC feature: dynamic install is supported and the feature
     * is not ready yet.
     */
    fun shouldLoad(): Boolean = isDynamicSupported() && !isUgcFeatureReady()

    /** Checks the feature's state and installs it when needed (auto marks a non-user request). */
    fun load(auto: Boolean, context: Context?) {
        checkAndInstall(context, auto, false)
    }

    /**
     * 上一次的进度
     */
    private fun loadProgress(): Int {
        return currentProgress
    }

    /**
     * 存储进度
     */
    private fun storeProgress(progress: Int) {
        currentProgress = progress
    }


    /**
     * Receives task creation, status updates and completion for the ModulePreloadTask, which gets
     * this one instance as both its listener and its progress callback.
     */
    private class DynamicFeatureInstallListener : TaskListener, ProgressCallback {

        private var awaitingFirstStatus = true
        override fun onTaskCreate(data: InstallResult) {

            logDebug("UGCDynamicFeatureHelper", "onTaskCreateResult $data")

            awaitingFirstStatus = true

            // Deferred is reported as 1 or 0, and the create event carries an error code only on
            // failure.
            val isDeferred = if (data.isDeferred) 1 else 0
            if (data.isSuccess) {
                reportEvent(
                    AppInit.appContext,
                    UgcUpdateTaskCreateEvent(
                        "success", null, data.featureName, isDeferred
                    ),
                    data.extraInfo
                )
            } else {
                reportEvent(
                    AppInit.appContext,
                    UgcUpdateTaskCreateEvent(
                        "fail", data.errorCode.toString(),
                        data.featureName, isDeferred
                    ),
                    data.extraInfo
                )
            }
        }

        override fun onStateUpdate(data: ExtendedInstallResult) {

            logDebug("UGCDynamicFeatureHelper", "onStateUpdate $data")

            if (awaitingFirstStatus && data.status == 1) {
                awaitingFirstStatus = false
            }

            // A null status ends handling here, with no event and no LiveData update.
            val status = data.status ?: return

            // Ignored statuses skip the event but still go through the branches below.
            if (!DynamicStatusUtils.isIgnoredStatus(status)) {
                reportEvent(
                    AppInit.appContext,
                    UgcDynamicFeatureInstallEvent(
                        data.featureName,
                        status.toString()
                    ),
                    data.extraInfo
                )
            }

            when (status) {
                1 -> {
                    // Clamps the stored progress at zero, so a stored -1 becomes 0 while 35 stays
                    // 35.
                    storeProgress(max(loadProgress(), 0))
                    statusLiveData.postValue(1)
                }

                2,
                3,
                4,
                5 -> {
                    // dispatchProgress returns the aggregate status and progress for the queue;
                    // these are stored and posted as in handleTaskResult, but without state
                    // changes or result events.
                    val stateProgress =
                        PreloadProgressAggregator.dispatchProgress(
                            status,
                            data,
                            taskQueue
                        )

                    if (status == 5) {
                        // Status 5 also sets veGuideFirstVeInstalled to true.
                        BuzzSpModel.veGuideFirstVeInstalled.value = true
                    }
                    storeProgress(stateProgress.second)
                    statusLiveData.postValue(stateProgress.first)
                }

                6 -> {
                    statusLiveData.postValue(2)
                }
                7 -> {
                    // Polling restarts only when the user cancelled confirmation;
                    // schedulePollingTask drops any pending loop first, so two loops never run
                    // together.
                    if (data.hasCanceledUserConfirmation) {
                        schedulePollingTask()
                    }
                    statusLiveData.postValue(-1)
                }
            }
        }

        override fun onTaskFinish(data: InstallResult) {
            logDebug("xs1", "onTaskFinishResult--->${data.isSuccess}")
            if (data.isSuccess) {
                // startModule runs before handleTaskResult, which reads the queue through
                // computeProgress.
                PreloadProgressAggregator.startModule(taskQueue, data.featureName, true)
                handleTaskResult(data)
            } else {
                // Fail is set first, and handleTaskResult then still attempts Success if the
                // aggregate status comes out as 3.
                state.tryTransition(Fail)
                progressReporter.addProgressFlag(UGCDFStateReporter.PROGRESS_STATE_TASK_FAIL)
                // 通知该模块失败
                PreloadProgressAggregator.startModule(taskQueue, data.featureName, false)
                handleTaskResult(data)
            }
            // Both outcomes end with a broadcast of the state as it stands after handleTaskResult.
            sendStateBroadcast()
        }
    }

    /**
     * 安装进度与安装标记的本地存储
     */
    class UGCDynamicFeaturePrefs : LiveValueHolder() {
        /**
         * Migration version 1 with an empty onMigrate, so no stored values are converted.
         */
        override fun getMigrationVersion(): Int {
            return 1
        }

        override fun getPrefName(): String {
            return "helo_ugc_guide_upgrade_sp"
        }

        override fun onMigrate(version: Int) {
        }

        /**
         * Holds -1 when no progress has been stored; the currentProgress observer writes it and
         * init reads it back.
         */
        val lastProgressPref = IntProperty("last_progress", -1)

        /**
         * Bit set of progress flags OR-ed in by UGCDFStateReporter; 0 means none are recorded.
         */
        val installMarkPref = IntProperty("ugc_install_mark", 0)
    }

    private fun sendStateBroadcast() {
        // The action string doubles as the extra key under which receivers find the current state.
        val intent = Intent("com.ss.android.buzz.publish.dynamicfeature.broadcast")
        logDebug(
            "UGCDynamicFeatureHelper",
            "syncStateByBroadCast ${state.state}"
        )
        intent.putExtra("com.ss.android.buzz.publish.dynamicfeature.broadcast", state.state)
        AppInit.appContext.sendBroadcast(intent)
    }

    /**
     * 建立安装轮询机制
     */
    private fun schedulePollingTask() {
        // The interval is read each time the loop is scheduled, and the running loop keeps that
        // value.
        val interval = BuzzSpModel.heloUgcVeEntry.get().moduleDownloadInterval
        // Clearing all callbacks keeps a single polling chain on the handler.
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.postDelayed(object : Runnable {
            override fun run() {
                val background = Background.getInstance()
                // Checks run only in the foreground and before Success, with auto false and
                // without cellular data.
                if (!background.isBackground() && state.state != Success) {
                    checkState(false, AppInit.appContext)
                }

                // The loop re-posts itself until Success, even in the background; with a 30000 ms
                // interval it ticks every 30 s and stops after the first tick that sees Success.
                if (state.state != Success) {
                    mainHandler.postDelayed(this, interval)
                }
            }
        }, interval)
    }
}

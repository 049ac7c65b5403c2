/*
 * Downloads a list of dynamic-feature modules one at a time through DynamicInstaller, tracking a
 * state per module and an overall (code, amount) pair. start launches the first module that is
 * idle or failed. Each result then comes back through onModuleResult, which starts the next
 * pending module or settles the task as failed or finished. activityRef and cellularAllowed are
 * read on every request, so they must be set before the download they should affect.
 */
package com.ss.android.buzz.publish.dynamicfeature

import android.app.Activity
import com.ss.android.commons.dynamic.installer.DynamicInstaller
import com.ss.android.commons.dynamic.installer.model.ExtendedInstallResult
import com.ss.android.commons.dynamic.installer.model.ProgressCallback
import com.ss.android.commons.dynamic.installer.model.TaskListener
import com.ss.android.utils.queue.PreloadItem
import com.ss.android.utils.queue.PreloadState
import java.lang.ref.WeakReference

/**
 *
 * todo 预下载合并设计
 * 模块预加载任务
 * 一个模块预加载任务
 */
class ModulePreloadTask(
  // 预加载模块列表
  private val moduleList: List<String>,
  private val taskCreateCallback: TaskListener,
  private val taskFinishCallback: ProgressCallback,
  private val extraInfo: HashMap<String, String>
) : PreloadItem {
  /**
   * Held weakly so the task does not keep the Activity reachable; once it is collected, requests
   * go out without an activity.
   */
  var activityRef: WeakReference<Activity>? = null

  // 模块与等待/结束状态的映射
  private val moduleStates = mutableMapOf<String, PreloadState>()

  /**
   * Every module starts IDLE. mutableMapOf keeps insertion order, so iterating follows moduleList,
   * and a duplicated name keeps only one entry.
   */
  init {
    moduleList.forEach {
      moduleStates[it] = PreloadState.IDLE
    }
  }

  override fun start() {
    // 找到一个未下载的模块
    for (entry in moduleStates) {
      // Failed modules are retried as well. Setting preloadState back to IDLE is what lets
      // PreloadProgressAggregator.startModule route results to this task again.
      if (entry.value == PreloadState.IDLE || entry.value == PreloadState.FAILED) {
        this.preloadState = PreloadState.IDLE
        downloadModule(entry.key)
        // 启动一个下载任务成功后直接返回
        return
      }
    }

    preloadState = PreloadState.FINISH
    progress = Pair(3, 200)
  }

  override fun onInfo(info: String) {

  }

  override fun stop() {

  }

  override var preloadState: PreloadState = PreloadState.IDLE

  private var state: PreloadState = PreloadState.IDLE

  // 模块结果回调
  fun onModuleResult(moduleName: String, success: Boolean): Boolean {
    val toStartModules = arrayListOf<String>()
    moduleStates[moduleName] = if (success) PreloadState.FINISH else PreloadState.FAILED
    // 检查完成情况
    var failedModule: String? = null
    // An unknown name gives -1, so every module counts as coming after it.
    val pos = moduleList.indexOf(moduleName)
    // Example with [a, b, c]: a succeeds while b is IDLE and c is FAILED, so b starts next.
    // Failures before the reported module are only noted in failedModule and are not restarted
    // here.
    moduleList.forEachIndexed { index, s ->
      val state = moduleStates[s]
      // 找到没下载的模块
      if (index > pos) {
        if (state == PreloadState.IDLE || state == PreloadState.FAILED) {
          toStartModules.add(s)
        }
      }

      if (state == PreloadState.FAILED) {
        if (failedModule == null) {
          failedModule = s
        }
      }

    }

    // 找到后面第一个需要加载的
    val toLoadModule = toStartModules.firstOrNull()

    if (toLoadModule != null) {
      // 进入下一个模块
      downloadModule(toLoadModule)
      return true
    }

    // No later module is pending but one failed, so the task ends with code 2, keeps its last
    // amount and returns false.
    if (failedModule != null) {
      preloadState = PreloadState.FAILED
      progress = Pair(2, progress.second)
      return false
    }

    preloadState = PreloadState.FINISH
    progress = Pair(3, 200)
    return true
  }

  // 任务状态码与进度
  private var progress: Pair<Int, Int> = Pair(
    4,
    0
  )

  fun getProgress() = progress

  // 当前模块进度
  fun onDownloadProgress(type: Int, data: ExtendedInstallResult) {
    var finishModuleCount = 0
    var currentModuleProgress = 0

    // Type 2 gives the byte percentage, for example 30 of 120 bytes is 25. Types 3, 4 and 5 count
    // as 100 and any other type as 0.
    when (type) {
      2 -> {
        currentModuleProgress =
          (data.bytesDownloaded * 100 / data.totalBytesToDownload).toInt()
      }

      3,
      4,
      5 -> {
        currentModuleProgress = 100
      }
      else -> {
        // nothing to do
      }
    }

    // The amount is a sum, not a percentage: two modules, one FINISH and the reporting one at 50,
    // give 150.
    moduleList.forEach {
      val state = moduleStates[it]
      if (it == data.featureName) {
        finishModuleCount += currentModuleProgress
      } else if (state == PreloadState.FINISH) {
        finishModuleCount += 100
      }
    }

    // 全部模块下载成功，上报完成0
    if (finishModuleCount / moduleList.size == 100 && type == 5) {
      // Code 3 needs an average of exactly 100 and type 5; the same 200 arriving with type 4 still
      // reports code 1.
      progress = Pair(3, finishModuleCount)
    } else {
      progress = Pair(1, finishModuleCount)
    }
  }

  private fun downloadModule(moduleName: String) {
    DynamicInstaller
      .newRequest(moduleName)
      .also {
        // Not cancelable and not auto-executed; the request runs only at the final start and
        // downloads over Wi-Fi only unless cellularAllowed is true.
        it.setAutoExecute(false)
        it.setCancelable(false)
        it.setExtraInfo(extraInfo)
        it.setWifiOnly(!cellularAllowed)
      }
      .setTaskCreateCallback(taskCreateCallback).setTaskFinishCallback(taskFinishCallback).apply {
        activityRef?.get()?.let {
          setActivity(it, 790)
        }
      }.start()
  }

  var cellularAllowed: Boolean = false
}

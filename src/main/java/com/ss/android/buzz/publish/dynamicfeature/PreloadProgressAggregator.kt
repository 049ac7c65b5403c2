/*
 * Merges the preload queue's items into one (code, amount) pair. Installer progress is pushed into
 * each ModulePreloadTask, both item kinds are read back and combined, and module results are
 * routed to the first task still idle.
 */
package com.ss.android.buzz.publish.dynamicfeature

import com.ss.android.commons.dynamic.installer.model.ExtendedInstallResult
import com.ss.android.utils.queue.PreloadQueue
import com.ss.android.utils.queue.PreloadState

object PreloadProgressAggregator {
  fun dispatchProgress(
    type: Int,
    data: ExtendedInstallResult,
    preloadQueue: PreloadQueue
  ): Pair<Int, Int> {
    preloadQueue.items().forEach {
      if (it is ModulePreloadTask) {
        it.onDownloadProgress(type, data)
      }
    }

    return computeProgress(preloadQueue)
  }

  fun computeProgress(preloadQueue: PreloadQueue): Pair<Int, Int> {
    var stateA = 4
    var stateB = 4
    var progressA = 0
    var progressB = 0
    // Each code comes from the last item of its kind, while the amounts are summed.
    preloadQueue.items().forEach {
      when (it) {
        is ModulePreloadTask -> {
          stateA = it.getProgress().first
          progressA += it.getProgress().second
        }
        is DownloadProgressPreloadItem -> {
          stateB = it.getProgress().first
          progressB += it.getProgress().second
        }
      }
    }

    // Example: a module amount of 200 plus a download amount of 100 gives 300 / 3 = 100.
    val resultProgress = (progressA + progressB + 0) / 3

    // Code 2 takes precedence over -1. Code 3 requires both an average of exactly 100 and a module
    // code of 3; anything else reports code 1.
    return when {
      // 有一个任务失败了，总体失败
      stateA == 2 || stateB == 2 -> Pair(
        2, resultProgress
      )
      stateA == -1 || stateB == -1 -> Pair(
        -1, resultProgress
      )
      resultProgress == 100 && stateA == 3 -> Pair(
        3, 100
      )
      else -> Pair(1, resultProgress)
    }
  }

  fun startModule(preloadQueue: PreloadQueue, moduleName: String, isSuccess: Boolean): Boolean {
    // A task left FAILED is skipped until its start runs again; with no IDLE task the result is
    // dropped and true is returned.
    preloadQueue.items().forEach {
      // 一个模块任务，请求当前模块下载
      if (it is ModulePreloadTask && it.preloadState == PreloadState.IDLE) {
        return it.onModuleResult(moduleName, isSuccess)
      }
    }

    return true
  }
}

/*
 * Wraps a model-resource download as a preload queue item. start hands this object to the
 * downloader as its progress listener. Each (code, amount) pair the downloader reports is kept for
 * getProgress and passed on to the listener given in the constructor.
 */
package com.ss.android.buzz.publish.dynamicfeature

import com.ss.android.buzz.dynamicfeature.download.UgcVeModelResDownloader
import com.ss.android.utils.queue.PreloadItem
import com.ss.android.utils.queue.PreloadState

/**
 * @file DownloadProgressPreloadItem.kt
 * "下载新模型"预加载阶段
 */
class DownloadProgressPreloadItem(private val moduleDownloadListener: ProgressListener) :
  ProgressListener, PreloadItem {

  /**
   * The pair is stored before forwarding, so getProgress called from inside the wrapped listener
   * already returns the new value.
   */
  override fun onStateProgress(stateProgress: Pair<Int, Int>) {
    this.progress = stateProgress
    moduleDownloadListener.onStateProgress(stateProgress)
  }

  override fun start() {
    UgcVeModelResDownloader.doVesdkModelDownload(this)
  }

  override fun onInfo(info: String) {

  }

  override fun stop() {
  }

  override var preloadState: PreloadState = PreloadState.IDLE

  private var state: PreloadState = PreloadState.IDLE

  private var progress: Pair<Int, Int> = Pair(
    2,
    0
  )

  fun getProgress() = progress
}

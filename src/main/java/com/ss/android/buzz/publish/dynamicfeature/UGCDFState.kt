package com.ss.android.buzz.publish.dynamicfeature

/**
 *
 * UGC DF 各种阶段状态
 *
 */
class UGCDFState {
  companion object {}

  enum class State {
    Idle, Running, Success, Fail
  }

  var state: State = State.Idle
    private set

  /**
   * 尝试变换状态
   * 成功，则表示状态转化合法
   * 合法状态转换如下：
   * Idle -> Idle
   * Idle -> Running
   * Running -> Success
   * Running -> Fail
   * Fail -> Running
   *
   *
   */
  fun tryTransition(next: State?): Boolean {
    // Locks on this instance so reading the current state and writing the next one happen as one
    // step.
    synchronized(this) {
      // A null target returns false and leaves the state unchanged.
      if (next != null) {
        val isValidTransition: Boolean = when (this.state) {
          State.Idle -> {
            next == State.Idle || next == State.Running
          }
          // Running -> Success
          // Running -> Fail
          State.Running -> {
            next == State.Success || next == State.Fail
          }
          // Success is terminal: every transition out of it is rejected.
          State.Success -> {
            // TODO 检查模块，继续下载？
            false
          }
          // 下载相关的状态可以根据业务需求完善
          State.Fail -> {
            next == State.Running
          }
        }

        if (isValidTransition) {
          this.state = next
        }

        return isValidTransition
      }
    }

    // 这个状态转换没有意义则直接返回 false
    return false
  }

  fun isRunning(): Boolean {
    return State.Running == state
  }

}

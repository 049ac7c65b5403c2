/*
 * Receives progress as a pair of a state code and an amount.
 */
package com.ss.android.buzz.publish.dynamicfeature

interface ProgressListener {
  fun onStateProgress(stateProgress: Pair<Int, Int>)
}

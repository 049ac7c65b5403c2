/*
 * Keeps install progress flags as bits in one stored integer: each flag is OR-ed in, so a start
 * (4) followed by a failure (0x10) leaves 0x14.
 */
package com.ss.android.buzz.publish.dynamicfeature

import com.ss.android.buzz.publish.dynamicfeature.UGCDynamicFeatureHelper.UGCDynamicFeaturePrefs

class UGCDFStateReporter(private val model: UGCDynamicFeaturePrefs) {

    fun addProgressFlag(flag: Int) {
        model.installMarkPref.setValue(flag or model.installMarkPref.getValue())
    }

    companion object {
        const val PROGRESS_STATE_TASK_START =  4
        const val PROGRESS_STATE_TASK_FAIL = 0x10
    }
}

package com.ss.android.share

/**
 * Hears one share as a share handler runs it: started, the other app launched, then success,
 * error or cancel.
 */
interface ShareListener {
    fun onShareStart(summary: IShareSummary?)

    fun onShareLaunched(summary: IShareSummary?)

    fun onShareError(summary: IShareSummary?, e: ShareException?)

    fun onShareSuccess(summary: IShareSummary?)

    fun onShareCancel(summary: IShareSummary?)
}

package com.ss.android.share

/**
 * Follows one share through the share screen: shown, clicked, started, then exactly one of
 * success, fail or cancel.
 */
interface IShareListener {
    fun onShareShow(summary: IShareSummary?)

    fun onShareClick(summary: IShareSummary?)

    fun onShareStart(summary: IShareSummary?)

    fun onShareSuccess(summary: IShareSummary?)

    fun onShareFail(summary: IShareSummary?, e: ShareException?)

    fun onShareCancel(summary: IShareSummary?)
}

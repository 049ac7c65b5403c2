package com.ss.android.application.article.share.core

import android.app.Activity
import com.ss.android.application.article.share.ShareCallback
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.share.IShareSummary

/**
 * A share that the app carries out itself (Xender): it makes the file to send, the item's picture or
 * its video, and hands it on, from the screen it runs in.
 */
interface ShareAction {
    fun shareXenderWithImage(shareSummary: IShareSummary, activity: Activity, shareUrl: String, helper: EventParamHelper)

    fun shareXenderWithVideo(summary: IShareSummary, activity: Activity, isShareVideoByUrl: Boolean,
                             eventParamHelper: EventParamHelper, helper: ShareCallback)

    /** 1 registers the action on the EventBus (for the download's events), 2 unregisters it. */
    fun updateEventBusRegistration(event: Int)

    /** The screen the share ran in is going. */
    fun release(activity: Activity?)
}

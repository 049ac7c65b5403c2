/*
 * Implements LiveEntry with empty actions and a status of 0, the same value HeloLiveManager
 * returns when no entry is registered.
 */
package com.ss.android.buzz.live

import android.content.Context
import com.ss.android.framework.statistic.params.EventParamHelper

class NoOpLiveEntry : LiveEntry {
    override fun prepareLive(context: Context) {}

    override fun enterLive(context: Context, roomId: Long, enterFromMerge: String, enterMethod: String, eventParamHelper: EventParamHelper?) {}

    override fun getLiveStatus(): Int = 0
}

/*
 * Defines the live-streaming operations the app reaches through the component registry:
 * preparation, a status integer, and entering a room.
 */
package com.ss.android.buzz.live

import android.content.Context
import com.ss.android.framework.statistic.params.EventParamHelper

interface LiveEntry {
    fun prepareLive(context: Context)
    fun getLiveStatus(): Int
    fun enterLive(context: Context, roomId: Long, enterFromMerge: String, enterMethod: String, eventParamHelper: EventParamHelper?)
}

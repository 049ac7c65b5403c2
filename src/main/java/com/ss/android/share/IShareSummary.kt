package com.ss.android.share

import android.net.Uri
import com.ss.android.framework.statistic.event.StatisticEvent

/**
 * What is shared to one platform: the share type, its text, the destination app and, for file
 * shares, the file's uri. [extras] holds extra values that travel with the share; they are also
 * its event parameters.
 */
open class IShareSummary(
    val type: Int,
    val text: String? = null,
    val destPackageName: String? = null,
    val shareFileUrl: Uri? = null,
    val isContentChange: Boolean = false
) {
    val extras: MutableMap<String, Any> = LinkedHashMap()

    private var fromStatusGuide = false

    private var statusGuideClicked = false

    /** Whether the user came back to this share from the WhatsApp status guide. */
    fun isFromStatusGuide(): Boolean = fromStatusGuide

    /** Whether the user clicked the WhatsApp status guide for this share. */
    fun isStatusGuideClicked(): Boolean = statusGuideClicked

    fun setFromStatusGuide(fromStatusGuide: Boolean) {
        this.fromStatusGuide = fromStatusGuide
    }

    fun setStatusGuideClicked(clicked: Boolean) {
        statusGuideClicked = clicked
    }

    /**
     * A copy of [extras], for the events this share reports.
     */
    fun getEventParams(): Map<String, Any> = LinkedHashMap(extras)

    /**
     * Lets a summary add its own parameters to the event reported when its share starts.
     */
    open fun onShareEvent(event: StatisticEvent) {
        event.combineMapV3(getEventParams())
    }

    /**
     * Lets a summary add its own parameters to the event reported with its share's result.
     */
    open fun onShareResultEvent(event: StatisticEvent) {
        event.combineMapV3(getEventParams())
    }
}

/*
 * Turns a cancelled or failed share into share manager notifications and a share action event. The
 * caller's event parameters and listeners are copied into private collections that the
 * ShareEventContext holds by reference, and the type chooses which notification follows the event
 * report.
 */
package com.ss.android.application.article.share.refactor.strategy

import android.content.Context
import com.ss.android.application.article.share.refactor.event.ShareChannelInfo
import com.ss.android.application.article.share.refactor.event.ShareEventReporter
import com.ss.android.application.article.share.refactor.event.ShareTraceAppender
import com.ss.android.buzz.event.BuzzEvents
import com.ss.i18n.share.manager.ShareEventContext
import com.ss.i18n.share.manager.ShareManager
import com.ss.i18n.share.service.ShareCallback

/**
 * This strategy is used for cancelled or failed sharing, it reports the share events and notifies
 * the share listeners of the cancel or the failure
 */
class CancelOrFailShareStrategy(
    eventParamsMap: Map<String, Any>,
    private val exception: Exception,
    private val type: Type,
    private val shareContext: Any,
    private val context: Context,
    listeners: List<ShareCallback>? = null
) : ShareStrategy {
    private val eventMap = mutableMapOf<String, Any>()

    private val listeners: MutableList<ShareCallback> = mutableListOf()

    /**
     * Declared after eventMap and listeners because it reads them during construction. It receives
     * those same collection objects, so entries added in the init block below are visible through
     * it.
     */
    private val shareEventContext: ShareEventContext = ShareEventContext(eventMap, this.listeners, shareContext)

    init {
        eventMap.putAll(eventParamsMap)
        if(listeners != null) {
            this.listeners.addAll(listeners)
        }
    }

    enum class Type {
        CANCEL,
        FAIL,
    }
    /**
     * The event is reported before the cancel or fail notification is sent.
     */
    override fun execute() {
        ShareManager.notifyShareSuccess(shareEventContext)
        reportEvents()
        when (type) {
                Type.CANCEL -> ShareManager.notifyShareCancel(exception, shareEventContext)
                Type.FAIL -> ShareManager.notifyShareFail(exception, shareEventContext)
            else -> {}
        }
    }

    private fun reportEvents() {
        // The trace is appended before reporting so it becomes part of extraMap, and the channel
        // name is always cancel_or_fail.
        ShareTraceAppender.appendTrace(eventMap, ShareChannelInfo(channelName(), "default"))
        // share_source holds exception.toString(), which is the exception class name followed by
        // its message when it has one.
        ShareEventReporter.report(BuzzEvents.ShareActionEvent(
            channel = channelName(),
            share_source = exception.toString(),
            extraMap = eventMap,
        ))
    }

    private fun channelName(): String {
        return "cancel_or_fail"
    }
}

package com.ss.android.application.app.football

import com.ss.android.application.article.feed.holder.callback.FeedCallback
import java.lang.ref.WeakReference

/**
 * The feed pages registered for a kind of callback (103: the football page), one per kind; the
 * latest registration wins.
 */
object FeedCallbackRegistry {
    private val callbacks = HashMap<Int, Any>()

    /** Registers [callback] for [type]; held weakly when [weak], so a page that goes away is not kept. */
    fun register(type: Int, weak: Boolean, callback: FeedCallback) {
        callbacks[type] = if (weak) WeakReference(callback) else callback
    }
}

package com.ss.android.application.article.share.refactor.event

/**
 * One step of a share (a strategy or a transformer) and why it ran, as the share trace records it:
 * "name(cause)".
 */
class ShareChannelInfo(private val name: String, private val cause: String) {
    override fun toString(): String = "$name($cause)"
}

package com.ss.android.application.article.share.item

/**
 * A share channel as the share's statistics name it: its name (such as "whatsapp"), the id of the
 * item it stands for in the panel, whether its click is counted elsewhere already, and extra text
 * that goes with it.
 */
class ShareItem(
    private val name: String,
    val id: Int,
    private val hasTriedClick: Boolean,
    private val extra: String
) {
    /** The channel's name in the share's batch action (the server's share record). */
    fun getBatchActionName(): String = name

    /** The channel's name in the share's events. */
    fun getTypeName(): String = name

    /** Where the shared item came from, as the channel's extra text says; null without one. */
    fun getItemCreateSource(): String? = extra.ifEmpty { null }

    /** A channel whose click is not counted elsewhere reports it with the share. */
    fun shouldReportClick(): Boolean = !hasTriedClick
}

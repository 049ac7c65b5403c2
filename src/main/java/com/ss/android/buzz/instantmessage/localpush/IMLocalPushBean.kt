/*
 * Plain holder for the fields of a local instant-message push, with every field nullable.
 */
package com.ss.android.buzz.instantmessage.localpush

data class IMLocalPushBean(
    val senderId: Long? = null,

    val name: String? = null,

    val content: String? = null,

    val avatar: String? = null,

    val createTime: Long? = null,

    val msgId: String? = null,

    val conversationId: String? = null,

    val msgType: Int? = null,

    val imgUrl: String? = null,

    val  msgId2: String? = null
) {
    /**
     * No-argument constructor that yields an instance with all ten fields null.
     */
    constructor() : this(
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
            null
    )
}

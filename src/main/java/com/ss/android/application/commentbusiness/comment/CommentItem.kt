package com.ss.android.application.commentbusiness.comment

/** A comment on an item, as the server's comment list sends it. */
class CommentItem(
    @JvmField var mId: Long,
    @JvmField var mGroupId: Long,
    @JvmField var mUserName: String?,
    @JvmField var mText: String?,
    /** Seconds since the epoch. */
    @JvmField var mCreateTime: Long
) {
    fun getGroupId(): Long = mGroupId
}

package com.ss.android.application.community

/**
 * Makes the comment parts (view, panel) that a community page uses; CommentHolder keeps one
 * factory of each kind.
 */
interface CommentFactory<T> {
    fun create(): T
}

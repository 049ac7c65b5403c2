/*
 * Exception for share strategy failures; @JvmOverloads gives Java no-argument, message-only and
 * message-plus-cause constructors.
 */
package com.ss.android.application.article.share.refactor

class ShareStrategyException @JvmOverloads constructor(message: String? = null, cause: Throwable? = null) :
    Exception(message, cause)

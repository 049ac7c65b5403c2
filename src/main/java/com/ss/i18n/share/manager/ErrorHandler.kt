/*
 * Contract through which ShareManager's dispatch reports share errors, via DelegatingErrorHandler.
 */
package com.ss.i18n.share.manager

/**
 * 分发异常处理
 */
interface ErrorHandler {
    fun handle(e: Throwable)
}

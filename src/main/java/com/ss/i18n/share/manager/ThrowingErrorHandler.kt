/*
 * Default delegate: turns any handled throwable into IllegalStateException, dropping the original.
 */
package com.ss.i18n.share.manager

internal object ThrowingErrorHandler : ErrorHandler {
    override fun handle(e: Throwable) {
        throw IllegalStateException("un implementation")
    }
}

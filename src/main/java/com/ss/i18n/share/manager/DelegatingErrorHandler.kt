/*
 * Forwards each handled throwable to a swappable delegate, ThrowingErrorHandler until setDelegate
 * replaces it.
 */
package com.ss.i18n.share.manager

object DelegatingErrorHandler : ErrorHandler {

    private var delegate: ErrorHandler = ThrowingErrorHandler

    fun setDelegate(errorHandler: ErrorHandler) {
        this.delegate = errorHandler
    }

    override fun handle(e: Throwable) {
        delegate.handle(e)
    }
}

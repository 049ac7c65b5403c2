package com.ss.android.application.article.share.refactor.strategy

/**
 * For API consumer.
 */
interface ShareStrategy {

    /**
     * Starts a share. The outcome arrives through ShareCallback listeners, not a return value.
     */
    fun execute()

}

package com.ss.android.application.article.opinion.ugc

/**
 * The outcome of a post or repost sent to the server, as the editor hands it back to its caller:
 * the server's message and, when the server answered, its data (error code 0 is success).
 */
interface UgcPostResult {
    val message: String?
    val data: Data?

    interface Data {
        fun getErrorCode(): Int
    }
}

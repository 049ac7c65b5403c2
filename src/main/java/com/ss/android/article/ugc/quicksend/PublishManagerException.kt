/*
 * An IllegalStateException carrying a numeric error code plus optional stage and detail strings,
 * which errorString joins; the companion constants give two stage values.
 */
package com.ss.android.article.ugc.quicksend

class PublishManagerException(val errorCode: Int,
                              private val stringExtra: String = "",
                              private val errorState: String = "") : IllegalStateException() {

    override fun toString(): String = "PublishManagerException(errorCode=$errorCode, stringExtra='$stringExtra', errorState='$errorState')"

    /**
     * Recomputed on each read; errorState "upload" with stringExtra "timeout" gives
     * "upload_timeout", and both defaults give "_".
     */
    val errorString get() = "$errorState" + "_" + stringExtra

    companion object {
        const val STAGE_UPLOAD = "upload"
        const val STAGE_PUBLISHING = "publish"
    }
}

package com.ss.android.share

/**
 * Why a share failed; [errorCode] says what failed (one of the codes below, 2 for a share the user
 * cancelled, 0 when none is given).
 */
open class ShareException(message: String?, cause: Throwable? = null) : Exception(message, cause) {
    var errorCode: Int = 0
        private set

    constructor(errorCode: Int, message: String?) : this(message) {
        this.errorCode = errorCode
    }

    companion object {
        const val DOWNLOAD_GIF_TIMEOUT = 10
        const val NO_GIF_SHARE_DOWNLOAD_URL = 11
        const val NO_VIDEO_SHARE_DOWNLOAD_URL = 12
    }
}

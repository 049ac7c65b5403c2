package com.ss.android.share

/**
 * Why a share failed: the platform it went to, an error code (the constants below, a
 * [ShareExceptionType]'s, 2 for a share the user cancelled, 0 when none is given) and a message
 * that says more.
 */
open class ShareException : Exception {
    val platform: String?

    @JvmField
    val errorCode: Int

    @JvmField
    val detailMessage: String?

    constructor(message: String?, cause: Throwable? = null) : super(message, cause) {
        platform = null
        errorCode = UNKNOWN
        detailMessage = message
    }

    constructor(errorCode: Int, message: String?) : super(message) {
        platform = null
        this.errorCode = errorCode
        detailMessage = message
    }

    constructor(platform: String?, errorCode: Int, detailMessage: String?) : super(detailMessage) {
        this.platform = platform
        this.errorCode = errorCode
        this.detailMessage = detailMessage
    }

    constructor(platform: String?, type: ShareExceptionType) : this(platform, type.code, type.name)

    companion object {
        const val UNKNOWN = 0
        /** No app on the device takes the share's intent. */
        const val APP_NOT_INSTALL = 1
        /** The app the share went to answered with a result code other than OK or cancelled. */
        const val UNEXPECTED_RESULT = 3
        const val DOWNLOAD_GIF_TIMEOUT = 10
        const val NO_GIF_SHARE_DOWNLOAD_URL = 11
        const val NO_VIDEO_SHARE_DOWNLOAD_URL = 12
    }
}

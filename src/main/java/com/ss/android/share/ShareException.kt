package com.ss.android.share

/**
 * Why a share failed: the platform it went to, an error code (the constants below, or a
 * [ShareExceptionType]'s) and a message that says more.
 */
class ShareException : Exception {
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
        const val UNEXPECTED_RESULT = 2
        const val DOWNLOAD_GIF_TIMEOUT = 3
        const val NO_GIF_SHARE_DOWNLOAD_URL = 4
        const val NO_VIDEO_SHARE_DOWNLOAD_URL = 5
    }
}

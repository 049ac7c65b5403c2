package com.ss.android.share

/**
 * Why a share failed.
 */
class ShareException(message: String?, cause: Throwable? = null) : Exception(message, cause)

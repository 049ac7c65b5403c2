package com.ss.android.share

/**
 * Share failures that carry no message of their own; the code is the [ShareException]'s error code.
 */
enum class ShareExceptionType(val code: Int) {
    /** The user refused the storage permission that a media share needs. */
    FAIL_GET_STORAGE_PERMISSION(6)
}

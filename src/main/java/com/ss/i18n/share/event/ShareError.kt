/*
 * Error codes for share failures, each paired with a short English message.
 */
package com.ss.i18n.share.event

enum class ShareError(message: String) {
    SHARE_MODEL_EMPTY("share data is null"),
    UNSUPPORTED_HANDLE_INTENT("user not install this app"),
    UNSUPPORTED_SHARE_PLATFORM("unsupported share platform"),
    EMPTY_SHARE_CONTEXT("share context is empty")
}

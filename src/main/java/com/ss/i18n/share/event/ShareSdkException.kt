/*
 * Exception type for share SDK failures, built from a ShareError.
 */
package com.ss.i18n.share.event

class ShareSdkException(error: ShareError) : Exception()

/*
 * Builds an IShareSummary of type 31 that shares a file Uri, with optional text.
 */
package com.ss.android.buzz.share

import android.net.Uri
import com.ss.android.share.IShareSummary

/**
 * The enabled flag is passed on as isContentChange.
 */
class FileShareSummary constructor(
    fileUrl: Uri,
    text: String? = null,
    enabled: Boolean = false): IShareSummary(type = 31,
        text = text,
        destPackageName = "whatsappapk",
        shareFileUrl = fileUrl,
        isContentChange = enabled)

package com.ss.android.utils.file

import android.content.Context
import androidx.core.content.FileProvider

/**
 * The app's file provider, which shares the app's files with other apps by content uri.
 */
class AppFileProvider : FileProvider() {
    companion object {
        @JvmStatic
        fun getAuthority(context: Context): String = "${context.packageName}.fileprovider"

        /** The content uri other apps read [file] by; the file must be under the provider's paths. */
        @JvmStatic
        fun getUri(context: Context, file: java.io.File): android.net.Uri? =
            getUriForFile(context, getAuthority(context), file)
    }
}

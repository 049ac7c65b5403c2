package com.ss.android.utils.file

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * The app's file provider, which shares the app's files with other apps by content uri.
 */
class AppFileProvider : FileProvider() {
    companion object {
        @JvmStatic
        fun getAuthority(context: Context): String = "${context.packageName}.fileprovider"

        /** The content uri under which other apps may read [file] (one of share_file_paths' folders). */
        @JvmStatic
        fun getUriForFile(context: Context, file: File): Uri = getUriForFile(context, getAuthority(context), file)

        /** The content uri other apps read [file] by; the file must be under the provider's paths. */
        @JvmStatic
        fun getUri(context: Context, file: java.io.File): android.net.Uri? =
            getUriForFile(context, getAuthority(context), file)
    }
}

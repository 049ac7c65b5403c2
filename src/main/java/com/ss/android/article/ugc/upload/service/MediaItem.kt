package com.ss.android.article.ugc.upload.service

/**
 * A file to upload: its path and MIME type, its pixel size once known, and extra fields (a JSON
 * object's text) sent with it.
 */
class MediaItem private constructor(
    val path: String,
    val mimeType: String,
    val thumbnailPath: String,
    val displayName: String
) {
    var width: Int = 0
    var height: Int = 0
    var extra: String = "{}"

    companion object {
        @JvmStatic
        fun create(path: String, mimeType: String, thumbnailPath: String, displayName: String): MediaItem =
            MediaItem(path, mimeType, thumbnailPath, displayName)
    }
}

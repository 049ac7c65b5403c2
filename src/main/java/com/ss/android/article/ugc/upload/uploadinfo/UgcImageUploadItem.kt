package com.ss.android.article.ugc.upload.uploadinfo

import org.json.JSONObject

/** One picture of an image post: its file, pixel size, MIME type and extra fields. */
class UgcImageUploadItem(
    val path: String,
    val width: Int,
    val height: Int,
    val mimeType: String,
    val extra: JSONObject
)

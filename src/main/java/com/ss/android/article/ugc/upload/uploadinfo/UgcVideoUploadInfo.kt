package com.ss.android.article.ugc.upload.uploadinfo

/**
 * The video of a video post, its pixel size (that of its cover frame), its length in seconds (0
 * when unknown) and the cover picture's file; [extra] is the text of a JSON object sent with it.
 */
class UgcVideoUploadInfo(
    val videoPath: String,
    val width: Int,
    val height: Int,
    val duration: Long,
    val coverPath: String
) : UgcUploadInfo {
    var extra: String? = null
}

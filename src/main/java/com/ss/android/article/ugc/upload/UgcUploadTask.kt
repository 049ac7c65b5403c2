package com.ss.android.article.ugc.upload

import com.ss.android.article.ugc.upload.publishinfo.UgcPublishInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcUploadInfo
import org.json.JSONObject

/**
 * One post for the upload service: its files ([uploadInfo]), what is published with them
 * ([publishInfo]) and the statistics fields of the post ([eventExtras]). [id] is the draft's id,
 * "0" for a post without a draft.
 */
class UgcUploadTask(
    val id: String,
    val uploadInfo: UgcUploadInfo,
    val publishInfo: UgcPublishInfo,
    val eventExtras: JSONObject
)

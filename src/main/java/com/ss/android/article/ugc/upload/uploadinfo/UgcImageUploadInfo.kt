package com.ss.android.article.ugc.upload.uploadinfo

/** The pictures of an image post, in order. */
class UgcImageUploadInfo(val images: List<UgcImageUploadItem>) : UgcUploadInfo

package com.ss.android.article.ugc.upload.uploadinfo

/** The files of one post to upload. */
interface UgcUploadInfo

package com.ss.android.article.ugc.service

/**
 * Uploads user posts. No member is called in the build yet; DefaultUgcUploadService is the one the
 * registry lists.
 */
interface UgcUploadService {
    /**
     * The service while the upload module is not installed.
     */
    class DefaultUgcUploadService : UgcUploadService
}

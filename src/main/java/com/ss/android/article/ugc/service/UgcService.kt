package com.ss.android.article.ugc.service

/**
 * The UGC (user posts) features as a service the registry hands out. No member is called in the
 * build yet; DefaultUgcService is the one the registry lists.
 */
interface UgcService {
    /**
     * The service while the UGC tools are not installed.
     */
    class DefaultUgcService : UgcService
}

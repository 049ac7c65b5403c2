package com.ss.android.article.ugc.depend

/**
 * Where UGC uploads go, provided through UgcDependencies.
 */
interface UgcUploadCDN

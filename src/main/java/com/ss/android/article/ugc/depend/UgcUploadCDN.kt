package com.ss.android.article.ugc.depend

/**
 * Where user posts' media are uploaded, as UgcDependencies hands it out. No member is called in
 * the build yet.
 */
interface UgcUploadCDN

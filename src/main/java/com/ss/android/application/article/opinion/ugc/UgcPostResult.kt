package com.ss.android.application.article.opinion.ugc

/**
 * The outcome of a post or repost sent to the server, as the editor hands it back to its caller.
 * Only the type is needed by the code in the build so far; the response it carries comes with the
 * post code (OpinionUgcUtil, OpinionPostResp).
 */
interface UgcPostResult

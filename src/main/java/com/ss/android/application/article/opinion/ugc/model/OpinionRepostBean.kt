package com.ss.android.application.article.opinion.ugc.model

/**
 * What a repost sends: the reposted group and item and the text that goes with it. Only the type is
 * needed by the code in the build so far; its fields come with the repost code (OpinionUgcUtil).
 */
class OpinionRepostBean

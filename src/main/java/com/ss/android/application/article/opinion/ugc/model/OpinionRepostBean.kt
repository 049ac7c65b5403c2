package com.ss.android.application.article.opinion.ugc.model

/**
 * What the opinion editor reposts.
 */
class OpinionRepostBean

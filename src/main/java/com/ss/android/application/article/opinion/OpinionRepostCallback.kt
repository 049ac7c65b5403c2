package com.ss.android.application.article.opinion

/**
 * Hears how a repost started from an opinion ends.
 */
interface OpinionRepostCallback

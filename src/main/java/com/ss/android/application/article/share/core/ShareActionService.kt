package com.ss.android.application.article.share.core

/**
 * The share actions as a service the registry hands out. No member is called in the build yet.
 */
interface ShareActionService

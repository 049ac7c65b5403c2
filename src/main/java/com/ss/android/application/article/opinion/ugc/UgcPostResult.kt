package com.ss.android.application.article.opinion.ugc

/**
 * The outcome of posting from the opinion editor.
 */
class UgcPostResult

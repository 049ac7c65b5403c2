package com.ss.android.application.article.opinion

import com.ss.android.application.article.opinion.ugc.UgcPostResult

/** Told the result of a text post. */
interface PostArticleCallback {
    fun onResult(result: UgcPostResult)
}

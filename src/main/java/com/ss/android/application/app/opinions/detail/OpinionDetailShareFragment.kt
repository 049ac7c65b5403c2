package com.ss.android.application.app.opinions.detail

import android.content.Context
import com.ss.android.application.app.opinions.feed.view.AbsOpinionBodyView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostArticleView
import com.ss.android.application.article.article.Article

/** The body of a repost of a post that shares content: the reposting text over the shared card. */
class OpinionDetailShareFragment : OpinionDetailNormalFragment() {
    override fun createBodyView(context: Context, article: Article): AbsOpinionBodyView =
        OpinionBodyRepostArticleView(context)
}

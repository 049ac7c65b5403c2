package com.ss.android.application.app.opinions.detail

import android.content.Context
import com.ss.android.application.app.opinions.feed.view.AbsOpinionBodyView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyArticleView
import com.ss.android.application.article.article.Article

/** The body of a post that shares content (an article or video): the shared content's card. */
class OpinionDetailContent : OpinionDetailNormalFragment() {
    override fun createBodyView(context: Context, article: Article): AbsOpinionBodyView =
        OpinionBodyArticleView(context)
}

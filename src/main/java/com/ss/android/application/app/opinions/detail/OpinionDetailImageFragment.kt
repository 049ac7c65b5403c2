package com.ss.android.application.app.opinions.detail

import android.content.Context
import com.ss.android.application.app.opinions.feed.view.AbsOpinionBodyView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyDoubleImageView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyNoImageView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyTripleImageView
import com.ss.android.application.article.article.Article

/** The body of an opinion's own post: its text with its images, laid out by how many there are. */
class OpinionDetailImageFragment : OpinionDetailNormalFragment() {
    override fun createBodyView(context: Context, article: Article): AbsOpinionBodyView =
        when (article.mImageInfoList?.size ?: 0) {
            0, 1 -> OpinionBodyNoImageView(context)
            2 -> OpinionBodyDoubleImageView(context)
            else -> OpinionBodyTripleImageView(context)
        }
}

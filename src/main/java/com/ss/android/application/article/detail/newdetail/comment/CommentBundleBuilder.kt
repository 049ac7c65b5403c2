package com.ss.android.application.article.detail.newdetail.comment

import android.os.Bundle
import com.ss.android.application.article.article.Article

/** The arguments of a comment dialog on an article. */
class CommentBundleBuilder {
    companion object {
        /** [args] (or a new bundle) with the ids of [article], as the comment dialogs read them. */
        fun buildArgs(args: Bundle?, article: Article?): Bundle = TopicDetailPage.buildArguments(args, article)
    }
}

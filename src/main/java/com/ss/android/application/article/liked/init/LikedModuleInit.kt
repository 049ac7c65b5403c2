package com.ss.android.application.article.liked.init

import com.ss.android.application.app.core.init.module.IModuleInitAdapter

/**
 * The list of liked articles (LikedArticleFragment). It is not part of the build yet, so there is
 * nothing to set up for it now.
 */
class LikedModuleInit : IModuleInitAdapter {
    override val name: String get() = "liked"

    override fun init() {
    }
}

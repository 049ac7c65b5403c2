package com.ss.android.application.article.favor

import com.ss.android.application.app.core.AppDataHolder
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.article.Article

/** Keeps the app's copies of an item in step when the user saves it or takes it out of the saved ones. */
object FavorManager {
    /** The article takes the saved state (and the time it was saved), and so do the lists' copies of it. */
    @JvmStatic
    fun onFavorChanged(favored: Boolean, article: Article?) {
        article ?: return
        article.mUserRepin = favored
        article.mUserRepinTime = if (favored) System.currentTimeMillis() / 1000 else 0
        AppDataHolder.get(BaseApplication.getInst()).updateArticle(article)
    }
}

/*
 * Supplies the login and deep-link navigators for the feed; each getter builds a new instance on
 * every access, so no navigator state is shared between reads.
 */
package com.ss.android.application.article.feed.service

import com.ss.android.article.pagenewark.bootstrap.DeepLinkNavigator
import com.ss.android.article.pagenewark.bootstrap.LoginNavigator
import com.ss.android.article.pagenewark.bootstrap.NavigatorProvider
import com.ss.android.article.pagenewark.business.AbemaSchemeHandler
import com.ss.android.article.pagenewark.business.LoginRouter

class FeedServiceFactory : NavigatorProvider {
    override val loginNavigator: LoginNavigator get() {
        return LoginRouter()
    }

    override val deepLinkNavigator: DeepLinkNavigator get() {
        return AbemaSchemeHandler()
    }
}

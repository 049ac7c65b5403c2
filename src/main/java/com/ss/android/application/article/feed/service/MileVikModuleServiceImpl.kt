package com.ss.android.application.article.feed.service

import android.content.Context
import android.net.Uri
import com.bytedance.router.IInterceptor
import com.bytedance.router.RouteIntent
import com.bytedance.router.Router
import com.ss.android.application.app.core.init.module.IModuleInitAdapter
import com.ss.android.application.social.UpdateProfileNavigator

/**
 * The phone sign-in module (com.milevik): sets up its route, sslocal://milevik/update_profile,
 * which opens the signed-in user's own profile (UpdateProfileNavigator) instead of a page. Sign-in
 * itself is reached through FeedServiceFactory.
 */
class MileVikModuleServiceImpl : IModuleInitAdapter {
    override val name: String get() = "milevik"

    override fun init() {
        // The module inits run for each Application object; the router keeps one interceptor.
        if (Router.getInterceptors().none { it is UpdateProfileInterceptor }) {
            Router.addInterceptor(UpdateProfileInterceptor())
        }
    }

    /** Takes the update-profile route and opens the own profile in its place. */
    class UpdateProfileInterceptor : IInterceptor {
        override fun intercept(context: Context, routeIntent: RouteIntent): Boolean {
            // The route may come in any of the app's schemes (the scheme interceptor turns
            // "sslocal" into the primary one), so it is matched by host and path.
            val uri = Uri.parse(routeIntent.url)
            return UpdateProfileNavigator.isUpdateProfileUrl("sslocal://" + uri.host + uri.path) &&
                UpdateProfileNavigator.openUpdateProfile(context, null)
        }
    }
}

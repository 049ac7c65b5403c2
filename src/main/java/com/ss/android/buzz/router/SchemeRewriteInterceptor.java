package com.ss.android.buzz.router;

import android.content.Context;
import android.net.Uri;

import com.bytedance.router.IInterceptor;
import com.bytedance.router.RouteIntent;
import com.bytedance.router.Router;

/**
 * Rewrites a route in one of the other accepted schemes (such as "sslocal" or "snssdk") to the
 * primary scheme, which the app's pages are registered under. Never takes the route itself.
 */
public class SchemeRewriteInterceptor implements IInterceptor {
    @Override
    public boolean intercept(Context context, RouteIntent routeIntent) {
        String url = routeIntent.getUrl();
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        if (scheme != null && Router.isAppScheme(scheme) && !scheme.equals(Router.getScheme())) {
            routeIntent.setUrl(Router.getScheme() + url.substring(scheme.length()));
        }
        return false;
    }
}

// Stand-in for the maker's router SDK, which no registry serves: opens app pages by URL. The route
// table is the app's manifest: "//host/path" (or "scheme://host/path") becomes an ACTION_VIEW
// intent for the app's primary scheme, redirected and passed through the interceptors, and starts
// the activity whose intent filter takes it, with the route's parameters as extras.
package com.bytedance.router;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Router {
    // The app's start sets the router up on a background thread while the main thread may already
    // read it, so the tables take writes and reads from different threads.
    private static volatile Context appContext;
    private static volatile String scheme = "sslocal";
    private static final Set<String> otherSchemes = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> redirects = new ConcurrentHashMap<>();
    private static final List<IInterceptor> interceptors = new CopyOnWriteArrayList<>();

    private Router() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Sets the primary scheme; the returned config adds schemes that are accepted as well. */
    public static SchemeConfig setScheme(String primaryScheme) {
        scheme = primaryScheme;
        return new SchemeConfig();
    }

    public static String getScheme() {
        return scheme;
    }

    /** Whether the scheme is the primary one or one of the other accepted ones. */
    public static boolean isAppScheme(String s) {
        return scheme.equals(s) || otherSchemes.contains(s);
    }

    /** Each key URL (without query) is opened as its value URL. */
    public static void addRedirects(Map<String, String> map) {
        redirects.putAll(map);
    }

    public static void addInterceptor(IInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public static List<IInterceptor> getInterceptors() {
        return Collections.unmodifiableList(interceptors);
    }

    public static RouteBuilder buildRoute(Context context, String url) {
        return new RouteBuilder(context, url);
    }

    /** The URL with the primary scheme for "//host/path", redirected when a redirect matches. */
    static String normalize(String url) {
        String full = url.startsWith("//") ? scheme + ":" + url : url;
        Uri uri = Uri.parse(full);
        String base = uri.getScheme() + "://" + uri.getAuthority() + (uri.getPath() == null ? "" : uri.getPath());
        String target = redirects.get(base);
        return target == null ? full : target + full.substring(base.length());
    }

    /** Opens the route: false when an interceptor took it or no page takes the URL. */
    static boolean open(Context context, RouteIntent routeIntent) {
        routeIntent.setUrl(normalize(routeIntent.getUrl()));
        for (IInterceptor interceptor : interceptors) {
            if (interceptor.intercept(context, routeIntent)) {
                return false;
            }
        }
        Context from = context != null ? context : appContext;
        Intent intent = resolve(from, routeIntent.getUrl());
        if (intent == null) {
            return false;
        }
        intent.putExtras(routeIntent.getExtras());
        if (!(from instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
        return true;
    }

    /** The explicit intent for the app's page that takes url, or null when none does. */
    public static Intent resolve(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            return null;
        }
        return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    public static final class SchemeConfig {
        public SchemeConfig addOtherSchemes(String[] schemes) {
            Collections.addAll(otherSchemes, schemes);
            return this;
        }
    }
}

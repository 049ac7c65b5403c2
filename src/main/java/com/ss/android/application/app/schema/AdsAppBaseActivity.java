package com.ss.android.application.app.schema;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.net.Uri;

import com.bytedance.router.Router;

/**
 * Opens the app's own links ("open_url" of feed items): links of the internal schemes are rewritten
 * to the app's scheme, then routed to the page whose intent filter takes them.
 */
public class AdsAppBaseActivity {
    /** The schemes other apps of the maker use for the same pages. */
    private static final String[] INTERNAL_SCHEMES = {"sslocal", "localsdk", "bytedance"};

    public static boolean isAppScheme(String scheme) {
        return scheme != null && Router.isAppScheme(scheme);
    }

    /** The link with an internal scheme replaced by the app's. */
    public static String buildOpenUrl(String url) {
        if (url == null) {
            return null;
        }
        String scheme = Uri.parse(url).getScheme();
        for (String internal : INTERNAL_SCHEMES) {
            if (internal.equals(scheme)) {
                return Router.getScheme() + url.substring(scheme.length());
            }
        }
        return url;
    }

    /** Opens the link; throws ActivityNotFoundException when no page of the app takes it. */
    public static void start(Activity activity, String url) {
        if (!Router.buildRoute(activity, url).open()) {
            throw new ActivityNotFoundException(url);
        }
    }

    /** Opens the link when a page of the app takes it; false otherwise. */
    public static boolean openUrl(Activity activity, String url) {
        try {
            start(activity, buildOpenUrl(url));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}

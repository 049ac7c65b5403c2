package com.ss.android.buzz.router;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.router.IInterceptor;
import com.bytedance.router.RouteIntent;
import com.bytedance.router.Router;

/**
 * A route that is no app link (a web or another app's URL) is handed to the system as a view
 * intent, and is not opened by the router. App links go on.
 */
public class DeepLinkInterceptor implements IInterceptor {
    @Override
    public boolean intercept(Context context, RouteIntent routeIntent) {
        Uri uri = Uri.parse(routeIntent.getUrl());
        if (uri.getScheme() == null || Router.isAppScheme(uri.getScheme())) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // nothing on the device takes the link
        }
        return true;
    }
}

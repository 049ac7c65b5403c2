package com.ss.android.application.app.schema;

import android.content.Context;
import android.net.Uri;

import com.bytedance.router.Router;
import com.ss.android.buzz.arouter.BuzzRouter;

/** Opens app links (the app's schemes) through the router; other links are not its business. */
public class SchemaHandler implements BuzzRouter.Handler {
    @Override
    public boolean handle(Context context, Uri uri) {
        if (uri == null || uri.getScheme() == null || !Router.isAppScheme(uri.getScheme())) {
            return false;
        }
        return Router.buildRoute(context, uri.toString()).open();
    }
}

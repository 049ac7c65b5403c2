package com.ss.android.buzz.core;

import android.content.Context;

/** The application's context as the login code holds it. */
public class AppCore {
    private final Context context;

    public AppCore(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}

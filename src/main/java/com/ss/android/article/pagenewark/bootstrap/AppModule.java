package com.ss.android.article.pagenewark.bootstrap;

import android.app.Application;

/** A step of the application's start, run in order by StartupTaskChain. */
public interface AppModule {
    void onAppCreate(Application application);

    /** A start event, such as "bootFinished", passed to every step. */
    void onEvent(String source);
}

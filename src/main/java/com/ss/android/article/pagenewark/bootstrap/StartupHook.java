package com.ss.android.article.pagenewark.bootstrap;

/** Work a flavour runs at start when the startup-hook flag is on: prepare(), then start(). */
public interface StartupHook {
    void prepare();

    void start();
}

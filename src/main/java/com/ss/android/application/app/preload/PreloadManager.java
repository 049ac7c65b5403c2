package com.ss.android.application.app.preload;

/** Preloads feed content; preInit readies it at start, before any feed asks for content. */
public class PreloadManager {
    private static final PreloadManager INSTANCE = new PreloadManager();
    private volatile boolean ready;

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    public void preInit() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }
}

package com.ss.android.article.pagenewark.bootstrap;

/** A flavour's start settings: its name and whether it is a debug build. */
public final class BootstrapConfig {
    public final String flavorName;
    public final boolean debug;

    public BootstrapConfig(String flavorName, boolean debug) {
        this.flavorName = flavorName;
        this.debug = debug;
    }
}

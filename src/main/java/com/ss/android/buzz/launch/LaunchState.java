package com.ss.android.buzz.launch;

/** How this process's launch relates to the installed version; current is set at start. */
public enum LaunchState {
    FIRST_INSTALL, UPGRADE, NORMAL;

    public static LaunchState current = NORMAL;
}

package com.ss.android.article.pagenewark.init;

/** When this process was launched (wall-clock milliseconds, taken when the class loads). */
public final class LaunchInfo {
    public static long launchTime = System.currentTimeMillis();

    private LaunchInfo() {
    }
}

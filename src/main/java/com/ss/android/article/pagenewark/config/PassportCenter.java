package com.ss.android.article.pagenewark.config;

/** What the app lets signed-in and signed-out users do with content. */
public final class PassportCenter {
    private PassportCenter() {
    }

    /** Whether videos can be downloaded to the phone. */
    public static boolean downloadEnabled = true;
}

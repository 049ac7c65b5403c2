package com.ss.android.article.pagenewark.config;

/** Build-time switches of the app. */
public final class NewarkConfig {
    private NewarkConfig() {
    }

    /** Whether related-article feeds may be read from local storage first. */
    public static boolean enableLocalRelated = true;

    /** Whether the newer feed cell features (video download status on cells) are on. */
    public static boolean enabled = true;
}

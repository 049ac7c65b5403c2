package com.ss.android.article.pagenewark;

/** Switches between the app's old and new ways of doing a thing. */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    /** Whether lists take the user's actions (likes, favors...) as the buzz feed does: only in the Buzz flavour. */
    public static final boolean useBuzzActions = AppConfig.isBuzz;
}

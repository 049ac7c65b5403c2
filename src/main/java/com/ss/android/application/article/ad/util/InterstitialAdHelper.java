package com.ss.android.application.article.ad.util;

/** Values of the interstitial ads, shown when the user comes back to the feed. */
public final class InterstitialAdHelper {
    /** The time recorded before any interstitial opportunity was seen: none yet. */
    public static final int DEFAULT_TIME = -1;

    private InterstitialAdHelper() {
    }
}

package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core, not on Maven Central); a plain stand-in: the Twitter sign-in service is not rebuilt, so nobody is ever signed in. Kit start-up: keeps the configuration it was given. */
public class Twitter {
    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    public static boolean isInitialized() {
        return config != null;
    }
}

package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core, not on Maven Central); a plain stand-in: the Twitter sign-in service is not rebuilt, so nobody is ever signed in. A signed-in Twitter user. */
public class TwitterSession {
    private final long userId;

    public TwitterSession(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}

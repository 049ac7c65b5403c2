package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core, not on Maven Central); a plain stand-in: the Twitter sign-in service is not rebuilt, so nobody is ever signed in. Why a kit call failed. */
public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}

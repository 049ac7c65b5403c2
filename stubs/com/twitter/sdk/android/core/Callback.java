package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core, not on Maven Central); a plain stand-in: the Twitter sign-in service is not rebuilt, so nobody is ever signed in. Told the outcome of a kit call. */
public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}

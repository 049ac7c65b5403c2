package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core, not on Maven Central); a plain stand-in: the Twitter sign-in service is not rebuilt, so nobody is ever signed in. The value a successful call gives. */
public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}

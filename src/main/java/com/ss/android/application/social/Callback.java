package com.ss.android.application.social;

/**
 * The callback of a Twitter sign-in (TwitterAuthManager.authorize): Twitter Kit's callback under
 * the app's own name.
 */
public abstract class Callback<T> extends com.twitter.sdk.android.core.Callback<T> {
}

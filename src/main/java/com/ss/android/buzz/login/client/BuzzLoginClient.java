package com.ss.android.buzz.login.client;

/** The client side of sign-in that the social account holds; this part of the app is not in the fragment. */
public class BuzzLoginClient {
}

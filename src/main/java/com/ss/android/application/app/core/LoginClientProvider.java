package com.ss.android.application.app.core;

import com.ss.android.buzz.login.client.BuzzLoginClient;

/** Factory of the BuzzLoginClient binding, in the shape Dagger generates: a new client each call. */
public final class LoginClientProvider {
    private LoginClientProvider() {
    }

    public static BuzzLoginClient provide() {
        return new BuzzLoginClient();
    }
}

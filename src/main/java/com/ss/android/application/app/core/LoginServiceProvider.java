package com.ss.android.application.app.core;

import com.ss.android.application.social.account.LoginManager;

/** Factory of the login service binding, in the shape Dagger generates. */
public final class LoginServiceProvider {
    private LoginServiceProvider() {
    }

    public static LoginManager provide() {
        return LoginManager.getInstance();
    }
}

package com.ss.android.application.app.core;

/** Factory of the login configuration binding (the signed-in account's state), in the shape Dagger generates. */
public final class LoginConfigProvider {
    private LoginConfigProvider() {
    }

    public static SpipeData provide() {
        return SpipeData.getInstance();
    }
}

package com.ss.android.application.app.settings;

import com.ss.android.application.app.core.AppSettings.PlatformOrderConfig;

/**
 * The account settings: the order of the sign-in platforms the sign-in panel offers.
 */
public class AccountSettingsManager {
    private static final AccountSettingsManager INSTANCE = new AccountSettingsManager();

    public final Value<PlatformOrderConfig> loginPlatformOrder =
            new Value<>(new PlatformOrderConfig());

    public static AccountSettingsManager getInstance() {
        return INSTANCE;
    }

    /** One setting's value. */
    public static class Value<T> {
        private T value;

        Value(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }
    }
}

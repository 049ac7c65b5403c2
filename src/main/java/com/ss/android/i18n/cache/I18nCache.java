package com.ss.android.i18n.cache;

/**
 * Values the app's network layer adds to requests; here the signed-in user's id ("0" when signed
 * out).
 */
public class I18nCache {
    private static final I18nCache INSTANCE = new I18nCache();

    private volatile String userId = "0";

    public static I18nCache getInstance() {
        return INSTANCE;
    }

    private volatile boolean enabled = true;

    /** Whether the values are added to requests; the start turns it off until the network is set up. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}

package com.ss.android.application.article.share.base;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Share settings from the server. Only the switches that let favouriting and following go without
 * signing in are in the build now.
 */
public class SharePrefModel {
    private static final SharePrefModel INSTANCE = new SharePrefModel();

    public final AtomicReference<ShareSwitchConfig> shareConfig =
        new AtomicReference<>(new ShareSwitchConfig());

    /** The share-guide settings the server last sent, or null. */
    public final androidx.lifecycle.MutableLiveData<com.ss.android.application.app.core.AppSettings.ShareDirectGuide> mShareDirectGuide =
        new androidx.lifecycle.MutableLiveData<>();

    /** Whether a WhatsApp video share skips the dialog that asks for the link or the video file. */
    public final androidx.lifecycle.MutableLiveData<Boolean> whatsappVideoChooseEnabled =
        new androidx.lifecycle.MutableLiveData<>(false);

    public static SharePrefModel getInstance() {
        return INSTANCE;
    }

    /**
     * How items are shared, as the server last set it ("share_mode" of the "share_switch_config"
     * preferences): 0, the default, shares an item's link with its text.
     */
    public int getShareMode() {
        return com.ss.android.framework.AppInit.sApplication
            .getSharedPreferences("share_switch_config", 0).getInt("share_mode", 0);
    }

    /** Both switches are off until the server turns them on: signing in is asked for. */
    public static class ShareSwitchConfig {
        public boolean favourate_enable;
        public boolean follow_enable;

        /** Reads the switches the server last sent ("share_switch_config" preferences). */
        public void load() {
            android.content.SharedPreferences prefs = com.ss.android.framework.AppInit.sApplication
                .getSharedPreferences("share_switch_config", 0);
            favourate_enable = prefs.getBoolean("favourate_enable", false);
            follow_enable = prefs.getBoolean("follow_enable", false);
        }
    }
}

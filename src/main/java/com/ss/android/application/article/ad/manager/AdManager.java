package com.ss.android.application.article.ad.manager;

import android.content.Context;

import com.bytedance.ad.symphony.ad.model.SymphonyAd;
import com.ss.android.application.article.ad.model.ad.AdModel;
import com.ss.android.framework.settings.ApiConfigProvider;

/**
 * The classic app's ad manager. Ads come from an outside ad service that is not in the build: its
 * stand-in (SymphonyAd) runs as an ad network's test mode, and the loader hands a test ad to every
 * placement once the manager was initialised.
 */
public class AdManager {
    private static AdManager instance;
    private volatile boolean initialized;
    private final AdLoader adLoader = new AdLoader();

    private AdManager(Context context) {
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context.getApplicationContext());
        }
        return instance;
    }

    public void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public AdLoader getAdLoader() {
        return adLoader;
    }

    /** Loads the ad network's ads for the app's placements. */
    public class AdLoader {
        /** The ad for the placement; null before the manager was initialised or for no placement. */
        public SymphonyAd getSymphonyAd(AdModel adModel) {
            if (!initialized || adModel == null) {
                return null;
            }
            return SymphonyAd.testAd(adModel.adName, ApiConfigProvider.getApiHost().getBaseUrl());
        }
    }
}

package com.ss.android.application.article.ad.interstitial;

import com.bytedance.ad.symphony.ad.model.SymphonyAd;

/** What an interstitial's page hears from its ad; DefaultAdCallback hears nothing. */
public interface AdCallback {
    SymphonyAd.AdListener getAdListener();

    /** A callback whose listener ignores the ad's events. */
    class DefaultAdCallback implements AdCallback {
        @Override
        public SymphonyAd.AdListener getAdListener() {
            return ad -> {
            };
        }
    }
}

/*
 * Shows one interstitial ad at a time. showAd stores the AdModel and callback, looks up a loaded
 * SymphonyAd through the AdManager loader, attaches the callback's ad listener and calls show.
 * dismissAd marks the stored model inactive and drops it, so a second call does nothing.
 */
package com.ss.android.application.article.ad.interstitial;

import android.content.Context;

import com.bytedance.ad.symphony.ad.model.SymphonyAd;
import com.ss.android.application.article.ad.manager.AdManager;
import com.ss.android.application.article.ad.model.ad.AdModel;
import com.ss.android.utils.kit.Logger;

public class InterstitialAdController {
    private Context context;
    private AdModel ad;
    private AdCallback callback;

    public InterstitialAdController(Context context) {
        this.context = context;
    }

    public void showAd(AdModel adModel, AdCallback callback) {

        if (adModel == null) return;

        Logger.debug("InterstitialAdControllerView","dev：show ad:" + adModel.adName);

        ad = adModel;
        this.callback = callback;
        ad.setLabel("");

        SymphonyAd symphonyAd = AdManager.getInstance(context).getAdLoader().getSymphonyAd(adModel);

        // When the loader returns an ad, it replaces the model's ad and receives the listener;
        // otherwise show is called on whatever ad the model already holds, with no listener
        // attached here.
        if (symphonyAd != null) {
            ad.setSymphonyAd(symphonyAd);
            ((SymphonyAd) ad.getSymphonyAd()).setAdListener(getCallback().getAdListener());
        }
        ((SymphonyAd) ad.getSymphonyAd()).show();
    }

    public void dismissAd() {
        if (ad == null) return;

        ad.setActive(false);
        ad = null;
    }

    /**
     * Lazily creates a DefaultAdCallback, so a null callback passed to showAd still yields an ad
     * listener.
     */
    private AdCallback getCallback() {
        if (callback == null) {
            callback = new AdCallback.DefaultAdCallback();
        }
        return callback;
    }
}

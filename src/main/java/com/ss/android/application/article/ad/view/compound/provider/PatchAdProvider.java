package com.ss.android.application.article.ad.view.compound.provider;

import com.ss.android.application.article.ad.model.ad.PatchAd;

/** Where a detail page keeps its video's patch ad: the ad, whether it was shown, its style and whether the page takes one after the video. */
public interface PatchAdProvider {
    PatchAd getPatchAd();

    void setPatchAd(PatchAd ad);

    boolean isPatchAdShown();

    void markPatchAdShown();

    String getAdStyle();

    boolean isPostPatchAdEnabled();
}

package com.ss.android.application.article.ad.view.compound.patch;

import com.ss.android.application.article.ad.model.ad.PatchAd;

/** Where a video's patch ad is kept: the ad, whether it was shown, and whether the video takes one. */
public interface PatchAdProvider {
    PatchAd getPatchAd();

    void setPatchAd(PatchAd patchAd);

    boolean isPatchAdShown();

    void markPatchAdShown();

    boolean isEnabled();

    /** Where the video plays ("feed", "detail"...). */
    String getPosition();
}

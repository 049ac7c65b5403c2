/*
 * Classifies an ad by comparing its numeric adType with fixed codes, and only the banner check
 * accepts a null ad. In debug builds with a nonzero configured type, the feed check first copies
 * that type into the ad.
 */
package com.ss.android.application.article.ad.view;

import com.ss.android.application.article.ad.model.ad.AdInfo;

public class AdTypeUtils {
  public static boolean isSplashAd(AdInfo ad) {
    return ad.adType == 6;
  }

  public static boolean isInterstitialAd(AdInfo ad) {
    return ad.adType == 7;
  }

  public static boolean isFeedAd(AdInfo ad) {
    // a configured ad type overrides the ad's own type
    if (com.ss.android.framework.statistic.StatisticConfig.isDebug()
        && com.ss.android.application.app.core.AppSettings.getInstance().getDebugAdType() != 0) {
      // Writes into the ad itself, so the override stays in place for every later check on this
      // instance.
      ad.adType = com.ss.android.application.app.core.AppSettings.getInstance().getDebugAdType();
      return ad.adType == 2
          || ad.adType == 9;
    }
    return ad.adType == 2
        || ad.adType == 9;
  }

  public static boolean isBannerAd(AdInfo ad) {
    return ad != null && ad.adType == 1;
  }
}

/*
 * Turns ad callbacks into event logs for the held ad: dislike logs a feed-ad dislike, feedback
 * logs a button click, and detail-open logs an ad click only when the context is also non-null. A
 * null ad makes each callback do nothing.
 */
package com.ss.android.application.article.ad.view;

import android.content.Context;

import com.ss.android.application.article.ad.event.AdEventLogger;
import com.ss.android.application.article.ad.model.ad.AdInfo;
import com.ss.android.application.article.ad.model.ad.AdTracker;

public class AdActionHandler implements AdTracker.VideoAdListener {
  private Context context;
  private AdInfo ad;

  public AdActionHandler(Context context, AdInfo ad) {
    this.context = context;
    this.ad = ad;
  }

  @Override
  public void onAdDislike() {
    if (ad != null) {
      AdEventLogger.logDislike(ad, "feed_ad");
    }
  }

  @Override
  public void onAdFeedback() {
    if (ad != null) {
      AdEventLogger.logClickButton(ad);
    }
  }

  @Override
  public void onAdDetailOpen() {
    if (ad != null && context != null) {
      AdEventLogger.logAdClick(context, ad);
    }
  }
  @Override
  public void onPageEvent(String action, String from) {}
}

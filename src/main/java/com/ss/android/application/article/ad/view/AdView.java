/*
 * Contract for an ad view: take click listeners and a source context, bind or unbind an ad, and
 * expose its pin container.
 */
package com.ss.android.application.article.ad.view;

import android.view.ViewGroup;

import com.ss.android.application.article.ad.model.ad.AdInfo;

public interface AdView {
  void setAdClickListeners(AdClickListeners listeners);
  void bindAd(AdInfo info);
  void unbindAd(boolean isRelease);
  ViewGroup getPinView();
  void setFromContext(AdViewContext context);

  interface AdViewContext {}
}

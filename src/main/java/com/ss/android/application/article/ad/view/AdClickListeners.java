package com.ss.android.application.article.ad.view;

import android.view.View;

/** The taps an ad view hands on: its pop-up icon's and its media's. */
public interface AdClickListeners {
    View.OnClickListener getPopIconClickListener();

    View.OnClickListener getMediaClickListener();
}

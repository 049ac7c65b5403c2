package com.ss.android.application.app.core;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.article.opinion.OpinionSettings;
import com.ss.android.buzz.live.LiveSettings;

/**
 * The settings the server sends to the app.
 */
public class AppSettings {
    @SerializedName("opinion_settings")
    public OpinionSettings opinionSettings;

    @SerializedName("live_settings")
    public LiveSettings liveSettings;
}

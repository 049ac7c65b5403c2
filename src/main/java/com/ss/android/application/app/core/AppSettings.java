package com.ss.android.application.app.core;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.article.opinion.OpinionSettings;

/**
 * The settings the server sends to the app.
 */
public class AppSettings {
    @SerializedName("opinion_settings")
    public OpinionSettings opinionSettings;
}

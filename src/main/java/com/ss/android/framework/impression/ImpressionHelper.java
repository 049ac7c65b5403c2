package com.ss.android.framework.impression;

import android.content.Context;

import com.ss.android.framework.statistic.params.EventParamHelper;

/**
 * Keeps a list's impressions: each list makes one and hands it to its adapter; lists of cards make
 * their impression managers here.
 */
public class ImpressionHelper {
    private static final ImpressionHelper INSTANCE = new ImpressionHelper();

    public static ImpressionHelper getInstance() {
        return INSTANCE;
    }

    /** A manager for the impressions of a list of listType in category (null when unnamed). */
    public ImpressionManager createImpressionManager(Context context, int listType, String category,
                                                     EventParamHelper params) {
        return new ImpressionManager(listType, category, params);
    }
}

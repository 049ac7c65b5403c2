package com.ss.android.framework.impression;

import com.ss.android.framework.statistic.params.EventParamHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The impressions of one list (its type and category): how long each item was seen, as the list
 * hands them over.
 */
public class ImpressionManager {
    private final int listType;
    private final String category;
    private final EventParamHelper params;
    private final List<Long> durations = new ArrayList<>();

    public ImpressionManager(int listType, String category, EventParamHelper params) {
        this.listType = listType;
        this.category = category;
        this.params = params;
    }

    /** Records how long the item of helper has been seen so far. */
    public void record(ImpressionHelper2 helper) {
        durations.add(helper.getDuration());
    }

    public int getListType() {
        return listType;
    }

    public String getCategory() {
        return category;
    }

    /** The seen times recorded so far, in milliseconds. */
    public List<Long> getDurations() {
        return durations;
    }
}

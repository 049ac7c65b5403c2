package com.ss.android.framework.impression;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that counts how long its items are seen: it takes each item's impression helper, and
 * keeps the impression manager of its list (made by getImpressionManager).
 */
public abstract class ImpressionTarget extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected ImpressionManager mImpressionManager;
    private final List<ImpressionHelper2> helpers = new ArrayList<>();

    public void addImpression(ImpressionHelper2 helper) {
        if (helper != null && !helpers.contains(helper)) {
            helpers.add(helper);
        }
    }

    public void removeImpression(ImpressionHelper2 helper) {
        helpers.remove(helper);
    }

    /** The manager that records the list's impressions. */
    public abstract ImpressionManager getImpressionManager();

    /** Hands the items' seen times so far to the list's impression manager. */
    public void refreshImpressions() {
        ImpressionManager manager = getImpressionManager();
        if (manager != null) {
            for (ImpressionHelper2 helper : helpers) {
                manager.record(helper);
            }
        }
    }
}

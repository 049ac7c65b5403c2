package com.ss.android.framework.impression;

/**
 * A list that counts how long its items are seen: it takes each item's impression helper.
 */
public interface ImpressionTarget {
    void addImpression(ImpressionHelper2 helper);

    void removeImpression(ImpressionHelper2 helper);
}

package com.ss.android.application.article.ad.model.ad;

import java.util.LinkedHashMap;
import java.util.Map;

/** What an ad log item is made of: its label, its tag and extra values. */
public class AdLogItemParams {
    public final String label;
    public final String tag;
    public final Map<String, Object> extra = new LinkedHashMap<>();

    public AdLogItemParams(String label, String tag) {
        this.label = label;
        this.tag = tag;
    }

    public AdLogItemParams put(String key, Object value) {
        extra.put(key, value);
        return this;
    }
}

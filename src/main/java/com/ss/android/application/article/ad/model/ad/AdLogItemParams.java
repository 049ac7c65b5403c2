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

    /** An event of the ad's refer part (such as "video"), with the extra values given. */
    public AdLogItemParams(String label, String tag, String refer, Map<String, Object> extra) {
        this(label, tag);
        this.extra.put("refer", refer);
        if (extra != null) {
            this.extra.putAll(extra);
        }
    }

    public AdLogItemParams(String label, String tag, String refer) {
        this(label, tag, refer, null);
    }

    /** Adds one extra value. */
    public void addParam(String key, Object value) {
        extra.put(key, value);
    }

    public AdLogItemParams put(String key, Object value) {
        extra.put(key, value);
        return this;
    }
}

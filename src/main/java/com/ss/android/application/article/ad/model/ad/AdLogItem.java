package com.ss.android.application.article.ad.model.ad;

import org.json.JSONObject;

import java.util.Map;

/**
 * One ad event as the ad layer logs it: the ad, the tag of the place it was seen in ("feed_ad",
 * "embeded_ad"...), the label of what happened ("show", "click"...) and extra values.
 */
public class AdLogItem {
    private final long value;
    private final String tag;
    private final String label;
    private final JSONObject extra;

    private AdLogItem(long value, String tag, String label, JSONObject extra) {
        this.value = value;
        this.tag = tag;
        this.label = label;
        this.extra = extra;
    }

    /** The ad's id. */
    public long getValue() {
        return value;
    }

    /** The tag; the realtime click reports it as the category. */
    public String getCategory() {
        return tag;
    }

    public String getTag() {
        return tag;
    }

    public String getLabel() {
        return label;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public static class AdLogItemBuilder {
        private long adId;
        private String tag;
        private String label;
        private final JSONObject extra = new JSONObject();

        public AdLogItemBuilder setAdId(long adId) {
            this.adId = adId;
            return this;
        }

        public AdLogItemBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public AdLogItemBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        /** Adds the values to the item's extra; a null map adds nothing. */
        public AdLogItemBuilder setExtra(Map<String, Object> values) {
            if (values != null) {
                for (Map.Entry<String, Object> entry : values.entrySet()) {
                    try {
                        extra.put(entry.getKey(), entry.getValue());
                    } catch (Exception e) {
                        // a key JSON can't take is left out
                    }
                }
            }
            return this;
        }

        public AdLogItem build() {
            return new AdLogItem(adId, tag, label, extra);
        }
    }
}

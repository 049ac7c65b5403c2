package com.ss.android.application.article.feed;

import org.json.JSONObject;

/** Reads the "tips" object of a feed response: the text shown above the new items. */
public final class TipsParser {
    /** A feed's tip: what it says, for how long (ms), and where tapping it leads. */
    public static class Tips {
        public String displayInfo;
        public long displayDuration;
        public String openUrl;
    }

    private TipsParser() {
    }

    public static Tips parse(JSONObject json) {
        final Tips tips = new Tips();
        tips.displayInfo = json.optString("display_info");
        tips.displayDuration = json.optLong("display_duration") * 1000L;
        tips.openUrl = json.optString("open_url");
        return tips;
    }
}

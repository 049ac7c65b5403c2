/*
 * Turns a JSON array of video versions into a fixed list: parse builds one VideoBitrate per entry,
 * the constructor stores a read-only copy, and getBitrateList hands that copy out.
 */
package com.ss.android.application.article.video.bitrate;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The versions of a video, lowest first, as the server lists them in "bitrate_list"
 * ({definition, bitrate, url} each).
 */
public class VideoBitrateInfo {
    private final List<VideoBitrate> bitrateList;

    public VideoBitrateInfo(List<VideoBitrate> bitrateList) {
        // Copying first means later changes to the caller's list do not show here, and holders of
        // getBitrateList's result cannot change it.
        this.bitrateList = Collections.unmodifiableList(new ArrayList<>(bitrateList));
    }

    public static VideoBitrateInfo parse(JSONArray array) {
        List<VideoBitrate> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects are skipped; missing fields become empty strings or 0.
            if (item != null) {
                list.add(new VideoBitrate(item.optString("definition"), item.optLong("bitrate"), item.optString("url")));
            }
        }
        return new VideoBitrateInfo(list);
    }

    public List<VideoBitrate> getBitrateList() {
        return bitrateList;
    }
}

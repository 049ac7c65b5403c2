// Stand-in for the maker's video engine SDK (com.ss.ttvideoengine), which no registry serves: a
// video's play url for each resolution name (such as "360p").
package com.ss.ttvideoengine.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class VideoModel {
    private final Map<String, String> urls;

    public VideoModel(Map<String, String> urls) {
        this.urls = Collections.unmodifiableMap(new LinkedHashMap<>(urls));
    }

    /** Resolution names to play urls, in the server's order. */
    public Map<String, String> getUrls() {
        return urls;
    }
}

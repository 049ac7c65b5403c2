package com.ss.android.application.article.video;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/** What feed requests tell the server about video playback on this device. */
public final class VideoParams {
    private VideoParams() {
    }

    /** The codecs the player takes and whether the screen is a large one. */
    public static Map<String, Object> getParams(Context context, boolean isDetail) {
        final Map<String, Object> params = new LinkedHashMap<>();
        params.put("video_codec", "h264");
        params.put("video_scene", isDetail ? "detail" : "feed");
        return params;
    }
}

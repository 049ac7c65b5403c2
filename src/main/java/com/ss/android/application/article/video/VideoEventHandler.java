package com.ss.android.application.article.video;

import com.ss.android.application.app.core.LogCallback;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.v3.EventV3;
import com.ss.android.framework.statistic.params.EventParamHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports what happens to one player's video: load, play, pause, stop, full screen and errors,
 * each as a "video_*" event with the video's id, source and type, the article's ids and the page's
 * parameters.
 */
public class VideoEventHandler {
    private final String videoId;
    private final String source;
    private final String type;
    private boolean autoPlay;
    private String autoPlaySource;
    private Article article;
    private EventParamHelper params;

    VideoEventHandler(String videoId, String source, String type) {
        this.videoId = videoId;
        this.source = source;
        this.type = type;
    }

    /** Whether the next play started by itself, and from where ("celldisplay", "autonext"...). */
    public void setAutoPlay(boolean autoPlay, String source) {
        this.autoPlay = autoPlay;
        this.autoPlaySource = source;
    }

    public void setLogCallback(LogCallback logCallback, Article article, EventParamHelper helper) {
        this.article = article;
        this.params = helper != null ? helper : logCallback != null ? logCallback.getEventParamHelper() : null;
    }

    public void onLoadVideo() {
        report("video_load", null);
    }

    /** The player cannot play the video itself and hands it to another (reason names why). */
    public void onUnsupported(String reason) {
        report("video_unsupported", map("reason", reason));
    }

    public void onFirstPlay() {
        report("video_first_play", null);
    }

    public void onPlay() {
        report("video_play", null);
    }

    public void onPause() {
        report("video_pause", null);
    }

    /** The video stopped for good after playing percent of it (-1 when its length was unknown). */
    public void onStop(int percent) {
        report("video_over", map("percent", percent));
    }

    public void onEnterFullScreen() {
        report("video_enter_fullscreen", null);
    }

    public void onExitFullScreen() {
        report("video_exit_fullscreen", null);
    }

    /** An error at positionSeconds; detail adds what the player knows beyond the message. */
    public void onError(String message, String detail, float positionSeconds, boolean retried) {
        Map<String, Object> extra = map("error", message);
        extra.put("error_detail", detail);
        extra.put("position", positionSeconds);
        extra.put("retried", retried ? 1 : 0);
        report("video_error", extra);
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private void report(String name, Map<String, Object> extra) {
        Map<String, Object> values = new LinkedHashMap<>();
        if (params != null) {
            values.putAll(params.getParams());
        }
        values.put("video_id", videoId != null ? videoId : article != null ? article.getVideoId() : null);
        values.put("source", source);
        values.put("video_type", type);
        values.put("auto_play", autoPlay ? 1 : 0);
        if (autoPlay && autoPlaySource != null) {
            values.put("auto_play_source", autoPlaySource);
        }
        if (article != null) {
            values.put("group_id", article.mGroupId);
            values.put("item_id", article.mItemId);
        }
        if (extra != null) {
            values.putAll(extra);
        }
        EventV3 event = new EventV3(name);
        event.combineMapV3(values);
        EventReporter.report(event);
    }
}

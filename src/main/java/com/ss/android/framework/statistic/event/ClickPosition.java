package com.ss.android.framework.statistic.event;

import com.google.gson.annotations.SerializedName;
import com.ss.android.detailaction.ActionPosition;

import java.util.HashMap;
import java.util.Map;

/**
 * Where in the feed an action was taken, and the events that report it.
 */
public final class ClickPosition {
    private ClickPosition() {
    }

    /** The share buttons under a full-screen picture. */
    public static final ActionPosition LARGE_IMAGE_SHARE = new ActionPosition("large_image_share", 1);

    /** The share buttons of a full-screen video's action bar. */
    public static final ActionPosition VIDEO_FULLSCREEN_BAR = new ActionPosition("video_fullscreen_bar", 2);

    /** The places a feed cell's actions are taken from: the section its events report, the share dialog type. */
    public static final class Positions {
        public static final ActionPosition FEED_MORE = new ActionPosition("feed_more", 1);
        public static final ActionPosition VIDEO_SHARE = new ActionPosition("video_share", 2);
        public static final ActionPosition VIDEO_SHARE_DEFAULT = new ActionPosition("video_share_default", 2);
        public static final ActionPosition FULLSCREEN_SETTING = new ActionPosition("fullscreen_setting", 9);
        public static final ActionPosition VIDEO_MORE = new ActionPosition("video_more", 1);
        public static final ActionPosition IMMERSIVE_MORE = new ActionPosition("immersive_more", 1);

        private Positions() {
        }
    }

    /** A double tap on a playing video. */
    public static class DoubleClickEvent extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "double_click";
        }
    }

    /** A video download the user started. */
    public static class VideoDownloadEvent extends StatisticEvent2 {
        /** "wifi", or "4g" for any other network. */
        @SerializedName("network")
        public String mNetwork;

        @Override
        public String getTagName() {
            return "video_download";
        }
    }

    /** The group each page shared last, by page name. */
    public static final class ShareRecorder {
        private static final Map<String, Long> LAST_SHARED = new HashMap<>();

        private ShareRecorder() {
        }

        public static synchronized void record(String page, long groupId) {
            LAST_SHARED.put(page, groupId);
        }
    }
}

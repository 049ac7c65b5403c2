package com.ss.android.framework.statistic.event;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/** Events about feed and article requests. */
public final class StatEvents {
    private StatEvents() {
    }

    /** Where in a feed query something went wrong, and in what state the app was. */
    public static class FeedPosition extends StatisticEvent2 {
        @SerializedName("position")
        public String position;
        @SerializedName("category_name")
        public String category;
        @SerializedName("is_active")
        public boolean isActive;
        @SerializedName("extra_log")
        public String extraLog;
        @SerializedName("launch_times")
        public int launchTimes;
        @SerializedName("refresh_type")
        public String refreshType;
        @SerializedName("is_from_local")
        public boolean isFromLocal;

        @Override
        public String getTagName() {
            return "feed_position";
        }
    }

    /** A response that named another group than the one requested. */
    public static class ApiRequest extends StatisticEvent2 {
        @SerializedName("request_api")
        public int mRequestApi;
        @SerializedName("request_gid")
        public String mRequestGid;
        @SerializedName("response_gid")
        public String mResponseGid;

        @Override
        public String getTagName() {
            return "api_request_gid_mismatch";
        }
    }

    /** An article that could not be opened for lack of permission. */
    public static final class ArticleOpen {
        private ArticleOpen() {
        }

        public static void record(boolean primary, long groupId) {
            try {
                JSONObject params = new JSONObject();
                params.put("primary", primary ? 1 : 0);
                params.put("group_id", groupId);
                params.put("permission_status", 403);
                EventReporter.record("article_open_denied", params);
            } catch (Exception ignored) {
            }
        }
    }

    /** Items were deleted together from a list: how many, and from which list. */
    public static class DeleteCountEvent extends StatisticEvent2 {
        @SerializedName("count")
        public int count;
        @SerializedName("position")
        public String position;

        @Override
        public String getTagName() {
            return "delete_count";
        }
    }

    /** A "clear all" alert was shown. */
    public static class ClearAllAlertEvent extends StatisticEvent2 {
        @SerializedName("alert_id")
        public String mAlertId;

        @Override
        public String getTagName() {
            return "alert_show";
        }
    }

    /** The answer to a "clear all" alert ("yes" or "dismiss"). */
    public static class ClearAllChoiceEvent extends StatisticEvent2 {
        @SerializedName("alert_id")
        public String mAlertId;
        @SerializedName("choose")
        public String choose;

        @Override
        public String getTagName() {
            return "alert_choose";
        }
    }

    /** The reading history page was shown. */
    public static class HistoryShownEvent extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "history_show";
        }
    }
}

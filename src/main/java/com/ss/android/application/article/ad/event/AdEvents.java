/*
 * Defines the statistic event payloads that AdEventLogger hands to EventReporter. Each class names
 * its event through getTagName and exposes fields under Gson @SerializedName keys, while transient
 * fields are left out of Gson serialization. Every class except RealtimeClickEvent extends
 * BaseAdEvent, which adds _ad_flag = 1 to the payload; RealtimeClickEvent extends
 * BaseStatisticEvent directly and carries the constants is_ad_event "1" and tag "realtime_ad"
 * instead. Constructors that take a v3 map or a JSON object merge it in through the inherited
 * combineMapV3 or combineJsonObjectV3 helpers.
 */
package com.ss.android.application.article.ad.event;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.BaseStatisticEvent;

import java.util.Map;

import org.json.JSONObject;

public class AdEvents {
    /**
     * “广告 Card” 消失时的事件
     */
    public static class AdDisappearEvent extends BaseAdEvent {

        public AdDisappearEvent(Map<String, Object> adV3) {
            combineMapV3(adV3);
        }

        @Override
        public String getTagName() {
            return "ad_disappear";
        }
    }

    /**
     * “广告 Card” 关闭时的事件
     */
    public static class AdCloseEvent extends BaseAdEvent {
        /**
         * Not set by the constructor; AdEventLogger.logAdClose assigns it after construction.
         */
        @SerializedName("duration")
        public long mDuration;

        public AdCloseEvent(Map<String, Object> adV3) {
            combineMapV3(adV3);
        }

        @Override
        public String getTagName() {
            return "ad_close";
        }
    }

    public static class AdMuteClickEvent extends BaseAdEvent {
        /**
         * Stored as an int: true becomes 1 and false becomes 0.
         */
        @SerializedName("set_mute")
        int mIsMute;

        public AdMuteClickEvent(boolean isMute) {
            mIsMute = isMute ? 1 : 0;
        }

        @Override
        public String getTagName() {
            return "ad_mute_click";
        }
    }

    /**
     * Dislike 时的统计事件
     */
    public static class DislikeClickEvent extends BaseAdEvent {
        public DislikeClickEvent(Map<String, Object> adV3) {
            combineMapV3(adV3);
        }

        @Override
        public String getTagName() {
            return "ad_dislike_click";
        }
    }

    public static class CustomAdEvent extends BaseAdEvent {
        /**
         * Being transient, the name selects the event but is not written as a payload field.
         */
        private transient String tagName;
        public CustomAdEvent(String tagName, Map<String, Object> adV3) {
            this.tagName = tagName;
            combineMapV3(adV3);
        }

        @Override
        public String getTagName() {
            return this.tagName;
        }
    }

    /**
     * Apart from the two constants, its fields are copied from the click log item in
     * AdEventLogger.logAdClick.
     */
    public static class RealtimeClickEvent extends BaseStatisticEvent {
        @SerializedName("log_extra")
        public String mLogExtra;

        @SerializedName("is_ad_event")
        public final String mIsAdEvent = "1";

        @SerializedName("category")
        public String mCategory;

        @SerializedName("value")
        public String mValue;

        @SerializedName("tag")
        public final String mTag = "realtime_ad";

        @Override
        public String getTagName() {
            return "realtime_click";
        }
    }

    public static abstract class BaseAdEvent extends BaseStatisticEvent {
        @SerializedName("_ad_flag")
        public final int mAdFlag = 1;

        public BaseAdEvent() {
        }
    }

    public static class PackageFoundEvent extends BaseAdEvent {
        /**
         * A null extras object leaves the event with only its base fields.
         */
        public PackageFoundEvent(JSONObject extras) {
            if (extras != null) {
                combineJsonObjectV3(extras);
            }
        }

        @Override
        public String getTagName() {
            return "package_found";
        }
    }

    public static class BackSwitchFrontEvent extends BaseAdEvent {
        @SerializedName("interval")
        private long interval = 0;
        public BackSwitchFrontEvent(long interval) {
            this.interval = interval;
        }

        @Override
        public String getTagName() {
            return "backswitchfront_state";
        }
    }

    /**
     * The interval and times are reported exactly as the caller gives them; no unit or range is
     * enforced here.
     */
    public static class DetailBackFeedEvent extends BaseAdEvent {
        @SerializedName("interval")
        private long interval = 0;
        @SerializedName("times")
        private int times;
        public DetailBackFeedEvent(long interval, int times) {
            this.interval = interval;
            this.times = times;
        }

        @Override
        public String getTagName() {
            return "detailbackfeed_state";
        }
    }
}

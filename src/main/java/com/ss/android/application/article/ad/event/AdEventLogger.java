/*
 * Turns ad lifecycle moments (show, click, close, disappear, dislike, deeplink, show errors) into
 * analytics output on two channels: statistic events from AdEvents handed to EventReporter.report,
 * and AdLogItem objects taken from the ad's AdTracker and posted on AdEventBus. Some methods feed
 * both channels for one moment; for example, a close reports an AdCloseEvent and also posts a
 * "close" log item. Every method is static and the class has no fields, so the only state involved
 * lives in the AdInfo or AdTracker passed in. When the tracker returns a null log item, nothing is
 * posted.
 */
package com.ss.android.application.article.ad.event;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.ss.android.application.article.ad.model.ad.AdInfo;
import com.ss.android.application.article.ad.model.ad.AdLogItem;
import com.ss.android.application.article.ad.model.ad.AdLogItemParams;
import com.ss.android.application.article.ad.model.ad.AdTracker;
import com.ss.android.framework.event.AdEventBus;
import com.ss.android.framework.statistic.event.EventReporter;

import java.util.HashMap;
import java.util.Map;

public class AdEventLogger {

    /**
     * A null event is ignored; otherwise the caller-built event goes straight to the reporter and
     * no bus item is posted.
     */
    public static void logCustomEvent(Context context, AdEvents.CustomAdEvent customAdEvent) {
        if (customAdEvent == null) return;

        EventReporter.report(context, customAdEvent);
    }

    public static void logBackSwitchFront(Context context, AdEvents.BackSwitchFrontEvent backSwitchFrontEvent) {
        if (backSwitchFrontEvent == null) return;
        EventReporter.report(context, backSwitchFrontEvent);
    }

    public static void logDetailBackFeed(Context context, AdEvents.DetailBackFeedEvent detailBackFeedEvent) {
        if (detailBackFeedEvent == null) return;
        EventReporter.report(context, detailBackFeedEvent);
    }

    /**
     * There is no null check here; AdMuteClickEvent turns isMute into set_mute 1 or 0.
     */
    public static void logAdMute(Context context, boolean isMute) {
        EventReporter.report(context, new AdEvents.AdMuteClickEvent(isMute));
    }

    /**
     * Needs both info and context. It reports an ad_disappear event built from the ad's v3 params,
     * then posts the tracker's "ad_disappear" item only if a tracker exists and returns one.
     */
    public static void logAdDisappear(Context context, AdInfo info) {
        if (info == null || context == null) return;

        EventReporter.report(context, new AdEvents.AdDisappearEvent(info.getV3Params()));

        AdTracker tracker = info.getTracker();
        if (tracker != null) {
            AdLogItem loadedLogItem = tracker.getLogItem("ad_disappear");
            if (loadedLogItem != null) {
                AdEventBus.post(loadedLogItem);
            }
        }
    }

    /**
     * Follows the same pattern as logAdDisappear, but duration goes into both channels: into the
     * event's duration field and as a "duration" entry in the extra map handed to the tracker.
     */
    public static void logAdClose(Context context, AdInfo info, long duration) {
        if (info == null || context == null) return;

        AdEvents.AdCloseEvent adCloseEvent = new AdEvents.AdCloseEvent(info.getV3Params());
        adCloseEvent.mDuration = duration;
        EventReporter.report(context, adCloseEvent);

        AdTracker tracker = info.getTracker();
        if (tracker != null) {
            Map<String, Object> extra = new HashMap<>();
            extra.put("duration", duration);
            AdLogItem loadedLogItem = tracker.getLogItemWithExtra("close", extra);
            if (loadedLogItem != null) {
                AdEventBus.post(loadedLogItem);
            }
        }
    }

    /**
     * Runs only for v3-enabled ads. The tracker's "click" item, tagged has_v3=1, is posted on the
     * bus and also mirrored into a realtime_click event that copies its value, log_extra and
     * category. If no log item comes back, nothing is reported on either channel.
     */
    public static void logAdClick(Context context, AdInfo info) {
        if (info == null || !info.isV3Enabled()) return;

        AdTracker tracker = info.getTracker();
        Map<String, Object> extra = new ArrayMap<>();
        extra.put("has_v3", "1");
        AdLogItem logItem = tracker.getLogItemWithExtra("click", extra);
        if (logItem != null) {
            AdEvents.RealtimeClickEvent clickEvent = new AdEvents.RealtimeClickEvent();
            // The value is turned into a string, so a value of 123 is sent as "123".
            clickEvent.mValue = String.valueOf(logItem.getValue());
            clickEvent.mLogExtra = logItem.getExtra().optString("log_extra");
            clickEvent.mCategory = logItem.getCategory();
            EventReporter.report(context, clickEvent);
            AdEventBus.post(logItem);
        }
    }

    public static void logClickButton(AdInfo info) {
        logAdEvent(info, "click_button");
    }

    public static void logOpenUrlApp(AdInfo info) {
        logAdEvent(info, "open_url_app");
    }

    /**
     * Posts open_url_app, then exactly one of deeplink_success or deeplink_failed, all under one
     * tag. The tag embeded_ad is renamed feed_ad and any other tag passes through, so a tracker
     * tagged embeded_ad that succeeds yields open_url_app and deeplink_success, both tagged
     * feed_ad.
     */
    public static void logDeeplinkResult(AdTracker tracker, Boolean isDeeplinkSuccess) {
        String tag = "embeded_ad".equals(tracker.getAdTag()) ? "feed_ad" : tracker.getAdTag();
        logEvent(tracker, tag, "open_url_app");
        if (isDeeplinkSuccess) {
            logEvent(tracker, tag, "deeplink_success");
        } else {
            logEvent(tracker, tag, "deeplink_failed");
        }
    }

    /**
     * onShow is called on the tracker before the "show" item is fetched, so whatever onShow
     * records happens before the item is built. Unlike a click, a show reports no statistic event.
     */
    public static void logAdShow(Context context, AdInfo info) {
        if (info == null || info.getTracker() == null) return;

        AdTracker tracker = info.getTracker();
        tracker.onShow();

        AdLogItem loadedLogItem = tracker.getLogItem("show");
        if (loadedLogItem != null) {
            AdEventBus.post(loadedLogItem);
        }
    }

    /**
     * Shared by logClickButton and logOpenUrlApp. A missing info, tracker or log item makes it do
     * nothing.
     */
    private static void logAdEvent(AdInfo info, String eventType) {
        if (info == null || info.getTracker() == null) return;

        AdLogItem logItem = info.getTracker().getLogItem(eventType);
        if (logItem != null) {
            AdEventBus.post(logItem);
        }
    }

    /**
     * Tag-based variant used by logDeeplinkResult; a null tracker means nothing is posted.
     */
    private static void logEvent(AdTracker tracker, String tag, String label) {
        if (tracker == null) return;
        AdLogItem logItem = tracker.getLogItemWithTag(tag, label);
        if (logItem != null) {
            AdEventBus.post(logItem);
        }
    }

    /**
     * First reports a dislike event with no v3 params, then posts an ad_dislike_click item. That
     * item comes from the tracker, tagged with feedType, when a tracker exists; otherwise it is
     * assembled from the ad id with is_i18n_sdk=1 in its extras.
     */
    public static void logDislike(AdInfo info, String feedType) {
        if (info == null) return;

        EventReporter.report(new AdEvents. DislikeClickEvent(null));

        AdLogItem logItem;
        if (info.getTracker() != null) {
            logItem = info.getTracker().getLogItemWithTag(feedType, "ad_dislike_click");
        } else {
            // no tracker: build the log item directly
            Map<String, Object> extraMap = new HashMap<>();
            extraMap.put("is_i18n_sdk", 1);

            AdLogItem.AdLogItemBuilder builder = new AdLogItem.AdLogItemBuilder()
                    .setAdId(info.id)
                    .setTag(feedType)
                    .setExtra(extraMap)
                    .setLabel("ad_dislike_click");
            builder.build();
            logItem = builder.build();
        }

        if (logItem != null) {
            AdEventBus.post(logItem);
        }
    }

    /**
     * Posts a show_error item under the fixed tag embeded_ad, with the message stored under
     * error_message; no statistic event is reported.
     */
    public static void logShowError(AdTracker tracker, String errorMsg) {
        if (tracker == null) return;
        AdLogItemParams params = new AdLogItemParams("show_error", "embeded_ad");
        params.put("error_message", errorMsg);
        AdLogItem logItem = tracker.getLogItemWithParams(params);
        if (logItem != null) {
            AdEventBus.post(logItem);
        }
    }

}

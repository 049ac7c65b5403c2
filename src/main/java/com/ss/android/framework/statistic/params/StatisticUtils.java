package com.ss.android.framework.statistic.params;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.coremodel.ItemIdInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Statistics helpers for pages.
 */
public final class StatisticUtils {
    private StatisticUtils() {
    }

    /**
     * Copies the common statistics parameters (EventParamHelper.commonParams) that the activity
     * was started with into bundle, so the page it opens reports under the same values.
     */
    public static void fillBundle(Bundle bundle, Activity activity) {
        if (bundle == null || activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return;
        }
        for (String key : EventParamHelper.getCommonParams()) {
            if (extras.containsKey(key) && !bundle.containsKey(key)) {
                bundle.putString(key, String.valueOf(extras.get(key)));
            }
        }
    }

    /** Puts the group and item ids of info into helper, when there are both. */
    public static void putItemIdInfo(EventParamHelper helper, ItemIdInfo info) {
        if (helper == null || info == null) {
            return;
        }
        helper.put("group_id", info.getGroupId());
        helper.put("item_id", info.getItemId());
    }

    /** The same as putItemIdInfo. */
    public static void attachItemId(EventParamHelper helper, ItemIdInfo info) {
        putItemIdInfo(helper, info);
    }

    public static void putItemInfo(EventParamHelper helper, ItemIdInfo info) {
        putItemIdInfo(helper, info);
    }

    /** The parameters of a double-tap like: those of helper with extra over them. */
    public static Map<String, Object> getDoubleClickParams(EventParamHelper helper, Map<String, Object> extra) {
        return getParamsMapV3(helper, extra);
    }

    /** The parameters of a video download: those of helper with extra over them. */
    public static Map<String, Object> getDownloadParams(EventParamHelper helper, Map<String, Object> extra) {
        return getParamsMapV3(helper, extra);
    }

    /** The parameters of helper (if any) with those of extra (if any) over them. */
    public static Map<String, Object> getParamsMapV3(EventParamHelper helper, Map<String, Object> extra) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (helper != null) {
            map.putAll(helper.getParams());
        }
        if (extra != null) {
            map.putAll(extra);
        }
        return map;
    }

    public static void fillItemInfo(EventParamHelper helper, ItemIdInfo info) {
        putItemIdInfo(helper, info);
    }

    /** The parameters of the page an event happens on: those of helper with extra over them. */
    public static Map<String, Object> buildPageParams(EventParamHelper helper, Map<String, Object> extra) {
        return getParamsMapV3(helper, extra);
    }

    /** Where the user came to the page from: helper's "enter_from" as "referer", with extra over it. */
    public static Map<String, Object> buildRefererParams(EventParamHelper helper, Map<String, Object> extra) {
        Map<String, Object> map = new LinkedHashMap<>();
        Object enterFrom = helper != null ? helper.getParam("enter_from") : null;
        if (enterFrom != null) {
            map.put("referer", enterFrom);
        }
        if (extra != null) {
            map.putAll(extra);
        }
        return map;
    }
}

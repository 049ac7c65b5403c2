/*
 * Defines the follow-button event, sent under the tag subscribe_click with the followed account's
 * id, the source and the position. withParams builds a new event with the same three fields. It
 * then adds this event's own parameter JSON and, if a helper is given, the helper's parameters.
 */
package com.ss.android.application.app.statistic;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent2;
import com.ss.android.framework.statistic.params.EventParamHelper;

import java.util.Map;

/**
 * Events of the app's account actions.
 */
public final class AppEvents {
    private AppEvents() {
    }

    /** A tap on a follow button: which account, from where. */
    public static class SubscribeEvent extends StatisticEvent2 {
        @SerializedName("subscribe_source_id")
        public String mSubscribeSourceId;
        @SerializedName("source")
        public String mSource;
        @SerializedName("position")
        public String mPosition;

        @Override
        public String getTagName() {
            return "subscribe_click";
        }

        public void combineMap(Map<String, Object> map) {
            combineMapV3(map);
        }

        /** The same event with the helper's parameters added. */
        public SubscribeEvent withParams(EventParamHelper helper) {
            SubscribeEvent event = new SubscribeEvent();
            event.mSubscribeSourceId = mSubscribeSourceId;
            event.mSource = mSource;
            event.mPosition = mPosition;
            // This event's own parameters go in first and the helper's after them; with a null
            // helper, only these are added.
            event.combineMapV3(toParamsMap());
            if (helper != null) {
                event.combineMapV3(helper.getParams());
            }
            return event;
        }

        /**
         * Copies each key of the toParams() JSON into a map, using opt so every present key keeps
         * its value; a HashMap keeps no key order.
         */
        private Map<String, Object> toParamsMap() {
            Map<String, Object> map = new java.util.HashMap<>();
            org.json.JSONObject params = toParams();
            for (java.util.Iterator<String> it = params.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, params.opt(key));
            }
            return map;
        }
    }
}

package com.ss.android.application.app.stats.events;

import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.V3Events;
import com.ss.android.framework.statistic.params.EventParamHelper;

/**
 * A list page loaded items (a refresh or the next page); its v3 form says which.
 */
public abstract class ListRefreshEvent extends StatisticEvent {
    protected ListRefreshEvent(String name) {
        super(name);
    }

    /** How the v3 event names this load ("refresh" ways, or "loadmore"). */
    protected abstract String refreshType();

    /** The v3 form: the refresh type, these parameters and the page's. */
    public V3Events.RefreshEvent toV3(EventParamHelper helper) {
        V3Events.RefreshEvent v3 = new V3Events.RefreshEvent();
        v3.mRefreshType = refreshType();
        v3.combineMapV3(paramsOf(this));
        if (helper != null) {
            v3.combineMapV3(helper.getParams());
        }
        return v3;
    }

    static java.util.Map<String, Object> paramsOf(com.ss.android.framework.statistic.event.StatisticEvent2 event) {
        org.json.JSONObject json = event.toParams();
        java.util.Map<String, Object> params = new java.util.LinkedHashMap<>();
        for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, json.opt(key));
        }
        return params;
    }
}

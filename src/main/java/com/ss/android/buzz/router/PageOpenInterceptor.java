/*
 * Reports a statistics event naming the page that each routed URL opens, then lets routing go on.
 * intercept parses the route's URL, builds a PageOpenEvent whose page is the host followed by the
 * path, passes it to EventReporter and returns false so that the route is not consumed.
 */
package com.ss.android.buzz.router;

import android.content.Context;
import android.net.Uri;

import com.bytedance.router.IInterceptor;
import com.bytedance.router.RouteIntent;
import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent2;

/** Reports every page that a route opens (its host and path). Never takes the route itself. */
public class PageOpenInterceptor implements IInterceptor {
    @Override
    public boolean intercept(Context context, RouteIntent routeIntent) {
        Uri uri = Uri.parse(routeIntent.getUrl());
        EventReporter.report(context, new PageOpenEvent(uri.getHost() + (uri.getPath() == null ? "" : uri.getPath())));
        return false;
    }

    public static class PageOpenEvent extends StatisticEvent2 {
        @SerializedName("page")
        public final String page;

        public PageOpenEvent(String page) {
            this.page = page;
        }

        @Override
        public String getTagName() {
            return "router_page_open";
        }
    }
}
